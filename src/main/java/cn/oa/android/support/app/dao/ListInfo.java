/*
 * Holds one LIST_INFO row as a plain mutable record. ListInfoDao reads each column into these
 * fields and binds them back on writes, so every field maps to exactly one column of that table.
 * Text fields start as empty strings and numeric fields start at zero, which suits the NOT NULL
 * columns. The boxed localid is the only field that can be null, and it serves as the row key.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class ListInfo extends BaseInfo {

	/**
	 * Every String field starts as "" rather than null because ListInfoDao binds each one with
	 * bindString into a NOT NULL column. A setter called with null still stores that null, and the
	 * next insert or update then fails while binding.
	 */
	private String title = "";
	private String content = "";
	private String p1 = "";
	private String p2 = "";
	private String p3 = "";
	private String p4 = "";
	private String p5 = "";
	private String p6 = "";
	private String objid_data = "";
	private String signinfo = "";
	private String photos = "";
    private String terminal = "";

	/**
	 * Numeric fields default to zero and can never be null, so a row written from a freshly built
	 * object stores 0 in each matching INTEGER column.
	 */
	private long moduleid;
	private long objid;
	private long signtime;
	private int isread;
	private long opstate;
	private int commentcount;

	private long dataformid;
	private int istop;
	/**
	 * Boxed so that it can be null. Null means the object has no row yet: the DAO leaves the key
	 * unbound on insert, SQLite assigns the next AUTOINCREMENT id, and that id is written back
	 * here.
	 */
	private Long localid;
	/**
	 * Stored in a column declared UNIQUE, so two objects with the same cid cannot both be inserted
	 * as separate rows.
	 */
	private long cid;
	private int state;
	private long crtime;
	private long uptime;

	private long entid;
	private long userid;

	/**
	 * Leaves every field at its default, including a null localid.
	 */
	public ListInfo() {
	}

	public long getCid() {
		return cid;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public String getContent() {
		return content;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getDataformid() {
		return dataformid;
	}

	public long getEntid() {
		return entid;
	}

	public int getIsread() {
		return isread;
	}

	public int getIstop() {
		return istop;
	}

	public Long getLocalid() {
		return localid;
	}

	public long getModuleid() {
		return moduleid;
	}

	public long getObjid() {
		return objid;
	}

	public String getObjid_data() {
		return objid_data;
	}

	public long getOpstate() {
		return opstate;
	}

	public String getP1() {
		return p1;
	}

	public String getP2() {
		return p2;
	}

	public String getP3() {
		return p3;
	}

	public String getP4() {
		return p4;
	}

	public String getP5() {
		return p5;
	}

	public String getP6() {
		return p6;
	}

	public String getPhotos() {
		return photos;
	}

	public String getSigninfo() {
		return signinfo;
	}

	public long getSigntime() {
		return signtime;
	}

	public int getState() {
		return state;
	}

	public String getTerminal() {
		return terminal;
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

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDataformid(long dataformid) {
		this.dataformid = dataformid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public void setObjid_data(String objid_data) {
		this.objid_data = objid_data;
	}

	public void setOpstate(long opstate) {
		this.opstate = opstate;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public void setP3(String p3) {
		this.p3 = p3;
	}

	public void setP4(String p4) {
		this.p4 = p4;
	}

	public void setP5(String p5) {
		this.p5 = p5;
	}

	public void setP6(String p6) {
		this.p6 = p6;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setSigninfo(String signinfo) {
		this.signinfo = signinfo;
	}

	public void setSigntime(long signtime) {
		this.signtime = signtime;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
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
	 * Sets only the key; every other field keeps its default, so the object can be bound but
	 * carries no content.
	 */
	public ListInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Takes its values in the same order as the table's columns; ListInfoDao.readEntity calls it
	 * with one cursor value per column, offsets 0 to 26. Unlike the field initializers, it stores
	 * any null string it is given as is.
	 */
	public ListInfo(long moduleid, long objid, String title, String content,
			String p1, String p2, String p3, String p4, String p5, String p6,
			String objid_data, long signtime, String signinfo, int isread,
			String photos, String terminal, long opstate, int commentcount,
			long dataformid, int istop, Long localid, long cid, int state,
			long crtime, long uptime, long entid, long userid) {
		this.moduleid = moduleid;
		this.objid = objid;
		this.title = title;
		this.content = content;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.p6 = p6;
		this.objid_data = objid_data;
		this.signtime = signtime;
		this.signinfo = signinfo;
		this.isread = isread;
		this.photos = photos;
		this.terminal = terminal;
		this.opstate = opstate;
		this.commentcount = commentcount;
		this.dataformid = dataformid;
		this.istop = istop;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

}
