/*
 * Gson request body adding a key ID under key id and a signature string under key q to the base
 * session fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class SignDataRequest extends BaseRequest {
	public SignDataRequest(int version, int opCode, String sessionID, String kyeID, String signature) {
		super(version, opCode, sessionID);
		mKyeID = kyeID;
		mSignature = signature;
	}
	@SerializedName("id")
	private String mKyeID;
	@SerializedName("q")
	private String mSignature;
}
