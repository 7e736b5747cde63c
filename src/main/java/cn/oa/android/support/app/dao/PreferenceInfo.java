/*
 * Holds one key/value string pair together with the same bookkeeping fields as the other entities:
 * localid, cid, state, crtime, uptime, entid and userid. PreferenceInfoDao fills it through the
 * nine-argument constructor or through its setters, and saves it by reading its getters.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 首选项类.
 */
public class PreferenceInfo extends BaseInfo {

	/**
	 * key and value default to "", so an entity built with the no-argument or single-argument
	 * constructor can be bound into PreferenceInfoDao's NOT NULL TEXT columns.
	 */
	private String key = "";
	private String value = "";

	/**
	 * localid is a boxed Long that stays null until PreferenceInfoDao.updateKeyAfterInsert sets it
	 * after an insert.
	 */
	private Long localid; // id
	private long cid; // id
	private int state;
	private long crtime; // 创建数据的时间戳
	private long uptime; // 更新数据的时间戳
	private long entid; // 企業id
	private long userid; // 用戶id

	public PreferenceInfo() {
	}

	public long getCid() {
		return cid;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getEntid() {
		return entid;
	}

	public String getKey() {
		return key;
	}

	public Long getLocalid() {
		return localid;
	}

	public int getState() {
		return state;
	}

	public long getUptime() {
		return uptime;
	}

	public long getUserid() {
		return userid;
	}

	public String getValue() {
		return value;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Only localid is set; key and value keep their "" defaults and the numeric fields stay 0.
	 */
	public PreferenceInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * The argument order matches PreferenceInfoDao's column order and is what its readEntity calls
	 * positionally, so reordering parameters silently swaps fields. Null strings are stored as
	 * given, without falling back to "".
	 */
	public PreferenceInfo(String key, String value, Long localid, long cid,
			int state, long crtime, long uptime, long entid, long userid) {
		this.key = key;
		this.value = value;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

}
