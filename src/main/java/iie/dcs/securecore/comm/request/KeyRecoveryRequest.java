/*
 * Gson request body that adds only a key ID, under key id, to the base version, opcode and session
 * fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class KeyRecoveryRequest extends BaseRequest {
	public KeyRecoveryRequest(int version, int opCode, String sessionID, String keyID) {
		super(version, opCode, sessionID);
		mKeyID = keyID;
	}
	@SerializedName("id")
	private String mKeyID;
}
