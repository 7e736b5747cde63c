/*
 * Plain holder for one approval opinion on a case, as produced by ApprovalParser, with a getter
 * and setter per field and no logic of its own.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 处理意见
 *
 */
public class ApprovalInfo extends BaseInfo {
	/**
	 * caseid and casenodeid are long ids while userid is kept as a String, so comparisons between
	 * them need the matching type.
	 */
	private long caseid;
	private long casenodeid;
	/**
	 * approvaltype is a raw int code; this class defines no constants or checks for its values.
	 */
	private int approvaltype;
	private String undertaker;
	private String remark;
	private String att;
	private String attitudetxt;
	/**
	 * uptime is stored as received text; nothing here parses it into a date or time.
	 */
	private String uptime;
	private String nodename;
	private String upusername;
	private String passname;
	private String undertakername;
	/**
	 * userlogo, signpath and signimg are also kept as plain strings and are never resolved, loaded
	 * or checked here.
	 */
	private String userlogo;
	private String userid;
	private String signpath;
	/**
	 * Any name-based JSON mapping reads these fields by their exact lowercase names, so renaming a
	 * field changes the key it expects.
	 */
	private String signimg;

	
	
	/**
	 * Accessors read and store fields directly with no checks, so a value never set reads as null,
	 * or 0 for numbers.
	 */
	public int getApprovaltype() {
		return approvaltype;
	}
	public String getAtt() {
		return att;
	}
	public String getAttitudetxt() {
		return attitudetxt;
	}
	public long getCaseid() {
		return caseid;
	}
	public long getCasenodeid() {
		return casenodeid;
	}
	public String getNodename() {
		return nodename;
	}
	public String getPassname() {
		return passname;
	}
	public String getRemark() {
		return remark;
	}
	public String getSignimg() {
		return signimg;
	}
	public String getSignpath() {
		return signpath;
	}
	public String getUndertaker() {
		return undertaker;
	}
	public String getUndertakername() {
		return undertakername;
	}
	public String getUptime() {
		return uptime;
	}
	public String getUpusername() {
		return upusername;
	}
	public String getUserid() {
		return userid;
	}
	public String getUserlogo() {
		return userlogo;
	}
	public void setApprovaltype(int approvaltype) {
		this.approvaltype = approvaltype;
	}
	public void setAtt(String att) {
		this.att = att;
	}
	public void setAttitudetxt(String attitudetxt) {
		this.attitudetxt = attitudetxt;
	}
	public void setCaseid(long caseid) {
		this.caseid = caseid;
	}
	public void setCasenodeid(long casenodeid) {
		this.casenodeid = casenodeid;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public void setPassname(String passname) {
		this.passname = passname;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSignimg(String signimg) {
		this.signimg = signimg;
	}
	public void setSignpath(String signpath) {
		this.signpath = signpath;
	}
	public void setUndertaker(String undertaker) {
		this.undertaker = undertaker;
	}
	public void setUndertakername(String undertakername) {
		this.undertakername = undertakername;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	public void setUpusername(String upusername) {
		this.upusername = upusername;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}
	
	
}
