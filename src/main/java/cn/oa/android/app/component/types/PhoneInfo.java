/*
 * Pairs one user's string id and name with a phone number and numeric department and position ids,
 * each held in a plain field with a getter and setter and no validation.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class PhoneInfo extends BaseInfo {
	private String userid;
	/**
	 * posnid and deptid read 0 when never set.
	 */
	private long posnid;
	private String username;
	private String phone;
	private long deptid;

	public long getDeptid() {
		return deptid;
	}

	public String getPhone() {
		return phone;
	}

	public long getPosnid() {
		return posnid;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
