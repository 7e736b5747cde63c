package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the app authentication (op 0x15): the session id that later requests send as "sn".
 */
public final class AuthAppResponse extends BaseResponse {
	@SerializedName("sn")
	private String mSessionID;

	public String getSessionID() {
		return mSessionID;
	}
}
