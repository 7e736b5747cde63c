/*
 * Reply type that adds a signature string, read from JSON key t, to the base error and status.
 */
package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

public final class SignDataResponse extends BaseResponse {
	public String getSignature() {
		return mSignature;
	}
	public void setSignature(String signature) {
		mSignature = signature;
	}
	@SerializedName("t")
	private String mSignature;
}
