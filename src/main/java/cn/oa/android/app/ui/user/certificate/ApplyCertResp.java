/*
 * Receives the server's reply to the verification-code request; Gson maps the capitalised JSON
 * keys onto these fields through SerializedName.
 */
package cn.oa.android.app.ui.user.certificate;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 申请证书返回类
 */
public class ApplyCertResp extends BaseInfo {
	@SerializedName("BusinessNum")
	private String businessNum;
	/**
	 * The activity treats the string 0 as success and any other value as failure.
	 */
	@SerializedName("ErrorCode")
	private String errorCode;
	@SerializedName("ErrorMsg")
	private String errorMsg;
	public String getBusinessNum() {
		return businessNum;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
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
	
}
