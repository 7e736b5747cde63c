/*
 * Carries the name, serial, phone and business number that RegisterCertificateActivity sends to
 * request a verification code; Gson serializes it to JSON with these field names as keys, since
 * none carry SerializedName.
 */
package cn.oa.android.app.ui.user.certificate;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 申请证书请求实体类
 */
public class ApplyCertReq extends BaseInfo {
	private String businessNum;	
	private String phone;
	private String name;
	private String sn;
	public String getBusinessNum() {
		return businessNum;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getSN() {
		return sn;
	}
	public void setBusinessNum(String businessNum) {
		this.businessNum = businessNum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSN(String sn) {
		this.sn = sn;
	}
	
}
