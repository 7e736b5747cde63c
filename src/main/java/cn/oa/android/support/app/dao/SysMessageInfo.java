/*
 * Holds one SYS_MESSAGE_INFO row in memory as the entity read and written by SysMessageInfoDao. It
 * has eleven message fields, followed by a nullable local key and six numeric fields. Every String
 * field starts as an empty string, so an instance built with the no-argument constructor can be
 * bound without null strings. The full constructor, however, stores whatever it is given, nulls
 * included.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class SysMessageInfo extends BaseInfo{
	private long msgid;
	private long moduleid;
	private long objid;
	/**
	 * Starting the strings as "" rather than null matters because the DAO binds them with
	 * bindString, which rejects null.
	 */
	private String title="";
	private String url="";
	private String content_unread_str="";
	private String content_all_str="";
	private long isread;
	private long isnew;
	private String content_str="";
	private String objid_data="";
	
	/**
	 * Stays null until the DAO stores the row and writes the assigned row id back through
	 * setLocalid.
	 */
	private Long localid;
    /**
     * Written to a UNIQUE column by the DAO, so two stored instances cannot share a cid value.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;
	public long getCid() {
		return cid;
	}
	public String getContent_all_str() {
		return content_all_str;
	}
	public String getContent_str() {
		return content_str;
	}
	public String getContent_unread_str() {
		return content_unread_str;
	}
	public long getCrtime() {
		return crtime;
	}
	public long getEntid() {
		return entid;
	}
	public long getIsnew() {
		return isnew;
	}
	public long getIsread() {
		return isread;
	}
	public Long getLocalid() {
		return localid;
	}
	public long getModuleid() {
		return moduleid;
	}
	public long getMsgid() {
		return msgid;
	}
	public long getObjid() {
		return objid;
	}
	public String getObjid_data() {
		return objid_data;
	}
	public int getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	public long getUptime() {
		return uptime;
	}
	public String getUrl() {
		return url;
	}
	public long getUserid() {
		return userid;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	public void setContent_all_str(String content_all_str) {
		this.content_all_str = content_all_str;
	}
	public void setContent_str(String content_str) {
		this.content_str = content_str;
	}
	public void setContent_unread_str(String content_unread_str) {
		this.content_unread_str = content_unread_str;
	}
	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	public void setIsnew(long isnew) {
		this.isnew = isnew;
	}
	public void setIsread(long isread) {
		this.isread = isread;
	}
	public void setLocalid(Long localid) {
		this.localid = localid;
	}
	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}
	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	public void setObjid(long objid) {
		this.objid = objid;
	}
	public void setObjid_data(String objid_data) {
		this.objid_data = objid_data;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	/**
	 * Leaves localid null, every number 0 and every string empty.
	 */
	public SysMessageInfo() {
		super();
	}
	/**
	 * Sets only the key; the other fields keep their defaults of 0 and "".
	 */
	public SysMessageInfo(Long localid) {
		super();
		this.localid = localid;
	}
	/**
	 * The parameter order matches the column order that SysMessageInfoDao.readEntity reads, from
	 * msgid at column 0 through userid at column 17, so reordering parameters here would silently
	 * swap fields when rows are loaded.
	 */
	public SysMessageInfo(long msgid, long moduleid, long objid, String title,
			String url, String content_unread_str, String content_all_str,
			long isread, long isnew, String content_str, String objid_data,
			Long localid, long cid, int state, long crtime, long uptime,
			long entid, long userid) {
		super();
		this.msgid = msgid;
		this.moduleid = moduleid;
		this.objid = objid;
		this.title = title;
		this.url = url;
		this.content_unread_str = content_unread_str;
		this.content_all_str = content_all_str;
		this.isread = isread;
		this.isnew = isnew;
		this.content_str = content_str;
		this.objid_data = objid_data;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	
	
}
