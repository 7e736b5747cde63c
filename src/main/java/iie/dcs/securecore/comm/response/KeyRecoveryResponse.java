package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

import iie.dcs.securecore.comm.KeyInfo;

/**
 * Reply to the key recovery (op 0x23): the key record the server keeps for the key id.
 */
public final class KeyRecoveryResponse extends BaseResponse {
	@SerializedName("k")
	private KeyInfo mKey;

	public KeyInfo getKey() {
		return mKey;
	}
}
