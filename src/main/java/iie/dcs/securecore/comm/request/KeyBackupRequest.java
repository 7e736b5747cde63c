/*
 * Gson request body adding a key ID and a random string, under keys id and r, to the base session
 * fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class KeyBackupRequest extends BaseRequest {
	public KeyBackupRequest(int version, int opCode, String sessionID,
			String keyID, String random) {
		super(version, opCode, sessionID);
		mKeyID = keyID;
		mRandom = random;
	}
	@SerializedName("id")
	private String mKeyID;
	@SerializedName("r")
	private String mRandom;
}
