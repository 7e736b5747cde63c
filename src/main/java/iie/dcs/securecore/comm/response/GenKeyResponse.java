/*
 * Reply type that carries a key ID under key id and a public key under key p, in addition to the
 * base error and status.
 */
package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

public final class GenKeyResponse extends BaseResponse {
	public String getKeyID() {
		return mKeyID;
	}
	public String getPubKey() {
		return mPubKey;
	}
	public void setKeyID(String keyID) {
		mKeyID = keyID;
	}
	public void setPubKey(String pubKey) {
		mPubKey = pubKey;
	}
	@SerializedName("id")
	private String mKeyID;
	@SerializedName("p")
	private String mPubKey;
}
