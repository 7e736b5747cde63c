/*
 * Gson request body adding a random string and a client public key, under keys r and cp, to the
 * base version, opcode and session fields.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public final class GenKeyRequest extends BaseRequest {
	public GenKeyRequest(int version, int opCode, String sessionID,
			String random, String clientPubKey) {
		super(version, opCode, sessionID);
		mRandom = random;
		mClientPubKey = clientPubKey;
	}
	@SerializedName("r")
	private String mRandom;
	@SerializedName("cp")
	private String mClientPubKey;
}
