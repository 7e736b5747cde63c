/*
 * Holds a certificate, a random string, a signature and a secure core result code as a plain
 * BaseInfo data carrier, with getters and setters and no logic of its own.
 */
package cn.oa.android.app.ui.user.certificate;

import cn.oa.android.lib.api.types.BaseInfo;

import com.calrefen.com.securecoreapi.ResultCodes;

public class ExtDataInfo extends BaseInfo {
	private String certificate;
	private String randomString;
	/**
	 * Uses the secure core API's ResultCodes type, the same values the activity compares against
	 * SUCCESS.
	 */
	private ResultCodes resultCodes;
	private String signature;
	public String getCertificate() {
		return certificate;
	}
	public String getRandomString() {
		return randomString;
	}
	public ResultCodes getResultCodes() {
		return resultCodes;
	}
	public String getSignature() {
		return signature;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public void setRandomString(String randomString) {
		this.randomString = randomString;
	}
	public void setResultCodes(ResultCodes resultCodes) {
		this.resultCodes = resultCodes;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	

}
