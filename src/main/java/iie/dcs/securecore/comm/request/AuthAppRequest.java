/*
 * Gson request body adding an app ID, a token and a device ID, under keys a, tk and d, to the base
 * fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class AuthAppRequest extends BaseRequest {
	public AuthAppRequest(int version, int opCode, String appId,
			String token, String deviceID) {
		// Session ID is the empty string here, not null.
		super(version, opCode, "");
		mAppId = appId;
		mToken = token;
		mDeviceID = deviceID;
	}
	@SerializedName("a")
	private String mAppId;
	@SerializedName("tk")
	private String mToken;
	@SerializedName("d")
	private String mDeviceID;
}
