/*
 * Plain data holder for one message row, with a getter and setter per field and three
 * constructors: empty, key-only, and one taking every field. Its field order and all-fields
 * constructor match what IMMessageInfoDao binds and reads, column for column.
 */
package cn.oa.android.support.app.im.info;

import cn.oa.android.lib.api.types.BaseInfo;

public class IMMessageInfo extends BaseInfo{
	private  long msgid;
	private  long fromid;
	private  long toid;
	/**
	 * sessionkey and content start as empty strings, so objects from the no-arg or key-only
	 * constructor can be passed to bindString, which rejects null. The setters and the all-fields
	 * constructor can still store null.
	 */
	private  String sessionkey = "";
	private  String content = "";
	private  int msgtype;
	private  int displaytype;
	private  long previd;
	/**
	 * Boxed Long so that null can mean no row id yet. The DAO leaves the key unbound in that case
	 * and afterwards writes the generated id here.
	 */
	private  Long localid;
	private  long cid;
	private  int state;
	private  long crtime;
	private  long uptime;
	private  long entid;
	private  long userid;

	public IMMessageInfo() {
	};

	public long getCid() {
		return cid;
	}

	public String getContent() {
		return content;
	}

	public long getCrtime() {
		return crtime;
	}

	public int getDisplaytype() {
		return displaytype;
	}

	public long getEntid() {
		return entid;
	}

	public long getFromid() {
		return fromid;
	}

	public Long getLocalid() {
		return localid;
	}

	public long getMsgid() {
		return msgid;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public long getPrevid() {
		return previd;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public int getState() {
		return state;
	}

	public long getToid() {
		return toid;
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

	public void setDisplaytype(int displaytype) {
		this.displaytype = displaytype;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setFromid(long fromid) {
		this.fromid = fromid;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public void setPrevid(long previd) {
		this.previd = previd;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setToid(long toid) {
		this.toid = toid;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Every other numeric field stays 0 and both strings stay empty.
	 */
	public IMMessageInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Parameter order is the IMMESSAGE_INFO column order, so IMMessageInfoDao.readEntity passes
	 * cursor columns offset+0 through offset+14 straight through.
	 */
	public IMMessageInfo(long msgid, long fromid, long toid, String sessionkey,
			String content, int msgtype, int displaytype, long previd,
			Long localid, long cid, int state, long crtime, long uptime,
			long entid, long userid) {
		super();
		this.msgid = msgid;
		this.fromid = fromid;
		this.toid = toid;
		this.sessionkey = sessionkey;
		this.content = content;
		this.msgtype = msgtype;
		this.displaytype = displaytype;
		this.previd = previd;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	
	
}
