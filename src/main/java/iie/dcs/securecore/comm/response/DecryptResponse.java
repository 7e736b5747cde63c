/*
 * Reply type that adds a plaintext string, read from JSON key z, to the base error and status.
 */
package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

public final class DecryptResponse extends BaseResponse {
	public String getPlain() {
		return mPlain;
	}
	public void setPlain(String plain) {
		mPlain = plain;
	}
	@SerializedName("z")
	private String mPlain;
}
