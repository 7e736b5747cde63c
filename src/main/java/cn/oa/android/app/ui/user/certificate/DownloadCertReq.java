/*
 * Carries the certificate download request: the user's name, serial and verification code, a
 * random business number and the P10 request produced by the secure core. Gson serializes it with
 * these field names as JSON keys.
 */
package cn.oa.android.app.ui.user.certificate;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 下载证书请求实体类
 */
public class DownloadCertReq extends BaseInfo {
	private String businessNum;
	private String name;
	private String p10;
	private String sn;
	private String verifyCode;
	public String getBusinessNum() {
		return businessNum;
	}
	public String getName() {
		return name;
	}
	public String getP10() {
		return p10;
	}
	public String getSN() {
		return sn;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setBusinessNum(String businessNum) {
		this.businessNum = businessNum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setP10(String p10) {
		this.p10 = p10;
	}
	public void setSN(String sn) {
		this.sn = sn;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	
}
