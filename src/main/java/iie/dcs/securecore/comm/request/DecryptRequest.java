/*
 * Gson request body adding a key ID and a cipher string, under keys id and y, to the base version,
 * opcode and session fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class DecryptRequest extends BaseRequest {
	public DecryptRequest(int version, int opCode, String sessionID,
			String keyID, String cipher) {
		super(version, opCode, sessionID);
		mKeyID = keyID;
		mCipher = cipher;
	}
	@SerializedName("id")
	private String mKeyID;
	@SerializedName("y")
	private String mCipher;
}
