/*
 * Shared Gson reply type with an error string under key e and a long status under key s; each
 * reply type here extends it with its own result fields.
 */
package iie.dcs.securecore.comm.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
	@SerializedName("e")
	private String mError;
	@SerializedName("s")
	private long mStatus;

	public String getError() {
		return mError;
	}
	public long getStatus() {
		return mStatus;
	}
	public void setError(String error) {
		mError = error;
	}
	public void setStatus(long status) {
		mStatus = status;
	}
}
