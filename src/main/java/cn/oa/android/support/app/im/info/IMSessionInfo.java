/*
 * Plain data holder for one session and its latest message, with a getter and setter per field and
 * three constructors: empty, key-only, and all-fields. Its trailing fields localid, cid, state,
 * crtime, uptime, entid and userid follow the same layout as IMMessageInfo's.
 */
package cn.oa.android.support.app.im.info;

import cn.oa.android.lib.api.types.BaseInfo;

public class IMSessionInfo extends BaseInfo {

	/**
	 * sessionkey and latestmsgdata default to empty strings, so the no-arg and key-only
	 * constructors produce non-null text. The setters and the all-fields constructor can still put
	 * null here.
	 */
	private String sessionkey = "";
	private long peerid;
	private int peertype;
	private int latestmsgtype;
	private long latestmsgid;
	private String latestmsgdata = "";
	private long talkid;
	/**
	 * Boxed Long so that null can stand for no local id. Every other numeric field is primitive
	 * and starts at 0.
	 */
	private Long localid;
	private long cid;
	private int state;
	private long crtime;
	private long uptime;
	private long entid;
	private long userid;

	public IMSessionInfo() {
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

	public String getLatestmsgdata() {
		return latestmsgdata;
	}

	public long getLatestmsgid() {
		return latestmsgid;
	}

	public int getLatestmsgtype() {
		return latestmsgtype;
	}

	public Long getLocalid() {
		return localid;
	}

	public long getPeerid() {
		return peerid;
	}

	public int getPeertype() {
		return peertype;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public int getState() {
		return state;
	}

	public long getTalkid() {
		return talkid;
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

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setLatestmsgdata(String latestmsgdata) {
		this.latestmsgdata = latestmsgdata;
	}

	public void setLatestmsgid(long latestmsgid) {
		this.latestmsgid = latestmsgid;
	}

	public void setLatestmsgtype(int latestmsgtype) {
		this.latestmsgtype = latestmsgtype;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setPeerid(long peerid) {
		this.peerid = peerid;
	}

	public void setPeertype(int peertype) {
		this.peertype = peertype;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTalkid(long talkid) {
		this.talkid = talkid;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * All other numeric fields stay 0 and both strings stay empty.
	 */
	public IMSessionInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Parameters follow field declaration order, from sessionkey first to userid last, so a caller
	 * filling this from positional data has to keep that order.
	 */
	public IMSessionInfo(String sessionkey, long peerid, int peertype,
			int latestmsgtype, long latestmsgid, String latestmsgdata,
			long talkid, Long localid, long cid, int state, long crtime,
			long uptime, long entid, long userid) {
		super();
		this.sessionkey = sessionkey;
		this.peerid = peerid;
		this.peertype = peertype;
		this.latestmsgtype = latestmsgtype;
		this.latestmsgid = latestmsgid;
		this.latestmsgdata = latestmsgdata;
		this.talkid = talkid;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	
}
