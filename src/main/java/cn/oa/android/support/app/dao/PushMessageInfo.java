/*
 * Holds one push message: msgid, moduleid, objid, title, content, the sender's id and name, and
 * objid_data, together with the shared bookkeeping fields localid, cid, state, crtime, uptime,
 * entid and userid. The String fields default to "" and localid to null, so the no-argument
 * constructor yields non-null strings. The fifteen-argument constructor assigns every field in
 * declaration order.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 推送消息类.
 */
public class PushMessageInfo extends BaseInfo {

	/**
	 * The numbered fields 1 to 8 are the message's own data; the fields after them are the
	 * bookkeeping columns repeated across the entities.
	 */
	private long msgid; // 1.业务id
	private long moduleid; // 2.数据模块id
	private long objid; // 3.数据标识id
	private String title = ""; // 4.标题
	private String content = ""; // 5.内容描述
	private long fruserid; // 6.创建者id
	private String frusername = ""; // 7.创建者姓名
	/**
	 * A String, unlike the long objid above it, and defaulting to "" like the other text fields.
	 */
	private String objid_data = ""; // 8.数据id
	/**
	 * A boxed Long that is null until an id is assigned; getLocalid returns that null as is.
	 */
	private Long localid; // id
	private long cid; // id
	private int state;
	private long crtime; // 创建数据的时间戳
	private long uptime; // 更新数据的时间戳
	private long entid; // 企業id
	private long userid; // 用戶id

	public PushMessageInfo() {
	}

	public long getCid() {
		return cid;
	}

	public String getContent() {
		return content;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getEntid() {
		return entid;
	}

	public long getFruserid() {
		return fruserid;
	}

	public String getFrusername() {
		return frusername;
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

	public long getUserid() {
		return userid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setFruserid(long fruserid) {
		this.fruserid = fruserid;
	}

	public void setFrusername(String frusername) {
		this.frusername = frusername;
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

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Only localid is set; the strings keep "" and the numbers stay 0.
	 */
	public PushMessageInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Parameters follow the field declaration order, and null strings passed here replace the ""
	 * defaults as given.
	 */
	public PushMessageInfo(long msgid, long moduleid, long objid,
			String title, String content, long fruserid, String frusername,
			String objid_data, Long localid, long cid, int state, long crtime,
			long uptime, long entid, long userid) {
		this.msgid = msgid;
		this.moduleid = moduleid;
		this.objid = objid;
		this.title = title;
		this.content = content;
		this.fruserid = fruserid;
		this.frusername = frusername;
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
