/*
 * Holds one keyword row for the person-finding center: a Chinese key and its pinyin value, plus
 * the shared record fields (record id, state, server timestamps, enterprise and user ids).
 * FindKeywordInfoDao builds it through the nine-argument constructor and saves it through the
 * getters, while localid stays null until the database assigns it.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * <h1>找人中心关键词</h1>
 */
public class FindKeywordInfo extends BaseInfo {
	/** 关键字中的中文 */
	private String key = "";
	/** 关键字中的拼音 */
	private String value = "";
	/** 本地数据库id */
	private Long localid;
	/** 当前记录id */
	private long cid;
	/** 当前记录状态 */
	private int state;
	/** 创建时间（服务器的） */
	private long crtime;
	/** 更新时间（服务器的） */
	private long uptime;
	/** 所在企业id */
	private long entid;
	/** 所属用户id */
	private long userid;

	/**
	 * Leaves key and value at the empty string, every number at zero and localid null, so an
	 * insert gets a new row id from the database.
	 */
	public FindKeywordInfo() {
	}

	public long getCid() {
		return this.cid;
	}

	public long getCrtime() {
		return this.crtime;
	}

	public long getEntid() {
		return this.entid;
	}

	public String getKey() {
		return this.key;
	}

	public Long getLocalid() {
		return this.localid;
	}

	public int getState() {
		return this.state;
	}

	public long getUptime() {
		return this.uptime;
	}

	public long getUserid() {
		return this.userid;
	}

	public String getValue() {
		return this.value;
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

	// KEEP METHODS - put your custom methods here
	public FindKeywordInfo(Long localid) {
		// Only the key is set; key and value keep their empty-string defaults and the numeric
		// fields stay zero.
		this.localid = localid;
	}

	/**
	 * The argument order matches the table's column order and is the order
	 * FindKeywordInfoDao.readEntity passes. Strings are stored as given, so a null here later
	 * fails when bindValues binds the NOT NULL columns.
	 */
	public FindKeywordInfo(String key,String value, Long localid, long cid, int state,
			long crtime, long uptime, long entid, long userid) {
		this.key=key;
		this.value=value;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	// KEEP METHODS END

}
