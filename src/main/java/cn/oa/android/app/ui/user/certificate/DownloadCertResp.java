/*
 * Receives the reply to the certificate download request, mapped by Gson from the capitalised JSON
 * keys through SerializedName.
 */
package cn.oa.android.app.ui.user.certificate;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 下载证书返回实体类
 */
public class DownloadCertResp extends BaseInfo {
	@SerializedName("BusinessNum")
	private String businessNum;
	@SerializedName("ErrorCode")
	private String errorCode;
	@SerializedName("ErrorMsg")
	private String errorMsg;
	/**
	 * When the error code is 0, the activity hands this value to the secure core via setP7b and
	 * installs it as the signing certificate.
	 */
	@SerializedName("P7b")
	private String p7b;
	public String getBusinessNum() {
		return businessNum;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public String getP7b() {
		return p7b;
	}
	public void setBusinessNum(String businessNum) {
		this.businessNum = businessNum;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

}
