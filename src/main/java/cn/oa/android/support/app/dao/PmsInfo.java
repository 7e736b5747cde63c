/*
 * Holds one message record as plain mutable fields with getters and setters and no logic of its
 * own. PmsInfoDao maps each of the 35 fields to a column of the PMS_INFO table by position. It
 * builds instances through the full constructor when reading and calls the getters when writing.
 * Text fields start as empty strings and numbers as 0. The key pmsid stays null until the row is
 * inserted, when the DAO writes the generated rowid back through setPmsid.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 站内消息
 */
public class PmsInfo extends BaseInfo {
	/* id */
	private Long pmsid;
	/* 用户id */
	private long userid;
	/* 部门id */
	private long deptid;
	/**
	 * Stored in the POSNID column, which is declared NOT NULL, so an instance that never sets it
	 * is saved with 0.
	 */
	private long posnid;
	/* 企业ID */
	private long entid;
	/* 主题 */
	private String title = "";
	/* 内容 */
	private String content = "";
	/* 接收人 */
	private String rcptuser = "";
	/* 抄送人 */
	private String ccuser = "";
	/* 密送人 */
	private String bccuser = "";
	/* 屏蔽 */
	private String exceptuser = "";
	/* 回执 */
	private String readuser = "";
	/* 操作状态 */
	private int opstate;
	/* 终端 */
	private int terminal;
	/* 状态 */
	private int state;
	/* 创建时间 */
	private String crtime = "";
	/* 最后回复时间 */
	private String lastreplytime = "";
	/* 更新时间 */
	private String uptime = "";
	/* 更新人id */
	private long upuserid;
	/* 附件id */
	private String attid = "";
	/* 接受人名称 */
	private String rcptusername = "";
	/* 抄送人名称 */
	private String ccusername = "";
	/* 密送人名称 */
	private String bccusername = "";
	/* 发送人名称 */
	private String sendusername = "";
	/* 全部 */
	private String alluser = "";
	/* 接收人总数 */
	private int rcptcount;
	/* 抄送人总数 */
	private int cccount;
	/* 密送人总数 */
	private int bcccount;
	/**
	 * A primitive long, so an unset value is 0 and is written as 0 rather than as NULL.
	 */
	private long pmslistid;
	/**
	 * Starts as an empty string like every text field here. PmsInfoDao passes each text field to
	 * SQLiteStatement.bindString, which rejects null, and each text column is NOT NULL.
	 */
	private String returnlist = "";
	/* 标题栏 */
	private String titlebar = "";
	/* 按钮数组 */
	private String actionbarlist = "";
	/* 对象数据 */
	private String audiencedata = "";
	/* 评论数 */
	private String commentcount = "";
	/**
	 * Last of the 35 persisted fields; it maps to column ordinal 34, the final column of
	 * PmsInfoDao's table.
	 */
	private String att = "";
	/**
	 * Leaves pmsid null, so a later insert lets SQLite choose the key, and keeps every text field
	 * at its empty-string default.
	 */
	public PmsInfo() {
	}
	/**
	 * Sets only the key while every other field keeps its default, so saving this instance writes
	 * empty strings and zeros into the row's other columns.
	 */
	public PmsInfo(Long pmsid) {
		this.pmsid = pmsid;
	}

	/**
	 * Parameters follow column ordinals 0 to 34 exactly, the order in which PmsInfoDao.readEntity
	 * passes cursor values, and many adjacent parameters share a type, so a swap still compiles.
	 * Arguments are stored as given, so a null string here replaces the empty-string default.
	 */
	public PmsInfo(Long pmsid, long userid, long deptid, long posnid,
			long entid, String title, String content, String rcptuser,
			String ccuser, String bccuser, String exceptuser, String readuser,
			int opstate, int terminal, int state, String crtime,
			String lastreplytime, String uptime, long upuserid, String attid,
			String rcptusername, String ccusername, String bccusername,
			String sendusername, String alluser, int rcptcount, int cccount,
			int bcccount, long pmslistid, String returnlist, String titlebar,
			String actionbarlist, String audiencedata, String commentcount,
			String att) {
		this.pmsid = pmsid;
		this.userid = userid;
		this.deptid = deptid;
		this.posnid = posnid;
		this.entid = entid;
		this.title = title;
		this.content = content;
		this.rcptuser = rcptuser;
		this.ccuser = ccuser;
		this.bccuser = bccuser;
		this.exceptuser = exceptuser;
		this.readuser = readuser;
		this.opstate = opstate;
		this.terminal = terminal;
		this.state = state;
		this.crtime = crtime;
		this.lastreplytime = lastreplytime;
		this.uptime = uptime;
		this.upuserid = upuserid;
		this.attid = attid;
		this.rcptusername = rcptusername;
		this.ccusername = ccusername;
		this.bccusername = bccusername;
		this.sendusername = sendusername;
		this.alluser = alluser;
		this.rcptcount = rcptcount;
		this.cccount = cccount;
		this.bcccount = bcccount;
		this.pmslistid = pmslistid;
		this.returnlist = returnlist;
		this.titlebar = titlebar;
		this.actionbarlist = actionbarlist;
		this.audiencedata = audiencedata;
		this.commentcount = commentcount;
		this.att = att;
	}

	public String getActionbarlist() {
		return actionbarlist;
	}

	public String getAlluser() {
		return alluser;
	}

	public String getAtt() {
		return att;
	}

	public String getAttid() {
		return attid;
	}

	public String getAudiencedata() {
		return audiencedata;
	}

	public int getBcccount() {
		return bcccount;
	}

	public String getBccuser() {
		return bccuser;
	}

	public String getBccusername() {
		return bccusername;
	}

	public int getCccount() {
		return cccount;
	}

	public String getCcuser() {
		return ccuser;
	}

	public String getCcusername() {
		return ccusername;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getContent() {
		return content;
	}

	public String getCrtime() {
		return crtime;
	}

	public long getDeptid() {
		return deptid;
	}

	public long getEntid() {
		return entid;
	}

	public String getExceptuser() {
		return exceptuser;
	}

	public String getLastreplytime() {
		return lastreplytime;
	}

	public int getOpstate() {
		return opstate;
	}

	/**
	 * Returns null for an instance never inserted; PmsInfoDao.getKey passes that null on, and
	 * bindValues then leaves the key unbound.
	 */
	public Long getPmsid() {
		return pmsid;
	}

	public long getPmslistid() {
		return pmslistid;
	}

	public long getPosnid() {
		return posnid;
	}

	public int getRcptcount() {
		return rcptcount;
	}

	public String getRcptuser() {
		return rcptuser;
	}

	public String getRcptusername() {
		return rcptusername;
	}

	public String getReaduser() {
		return readuser;
	}

	public String getReturnlist() {
		return returnlist;
	}

	public String getSendusername() {
		return sendusername;
	}

	public int getState() {
		return state;
	}

	public int getTerminal() {
		return terminal;
	}

	public String getTitle() {
		return title;
	}

	public String getTitlebar() {
		return titlebar;
	}

	public String getUptime() {
		return uptime;
	}

	public long getUpuserid() {
		return upuserid;
	}

	public long getUserid() {
		return userid;
	}

	public void setActionbarlist(String actionbarlist) {
		this.actionbarlist = actionbarlist;
	}

	public void setAlluser(String alluser) {
		this.alluser = alluser;
	}

	public void setAtt(String att) {
		this.att = att;
	}

	public void setAttid(String attid) {
		this.attid = attid;
	}

	public void setAudiencedata(String audiencedata) {
		this.audiencedata = audiencedata;
	}

	public void setBcccount(int bcccount) {
		this.bcccount = bcccount;
	}

	public void setBccuser(String bccuser) {
		this.bccuser = bccuser;
	}

	public void setBccusername(String bccusername) {
		this.bccusername = bccusername;
	}

	public void setCccount(int cccount) {
		this.cccount = cccount;
	}

	public void setCcuser(String ccuser) {
		this.ccuser = ccuser;
	}

	public void setCcusername(String ccusername) {
		this.ccusername = ccusername;
	}

	/**
	 * Takes a string, unlike the int recipient counts, and is stored in a TEXT column.
	 */
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setExceptuser(String exceptuser) {
		this.exceptuser = exceptuser;
	}

	public void setLastreplytime(String lastreplytime) {
		this.lastreplytime = lastreplytime;
	}

	public void setOpstate(int opstate) {
		this.opstate = opstate;
	}

	/**
	 * PmsInfoDao calls this after an insert with the rowid SQLite assigned; setting it before an
	 * insert makes SQLite use that value as the key instead.
	 */
	public void setPmsid(Long pmsid) {
		this.pmsid = pmsid;
	}

	public void setPmslistid(long pmslistid) {
		this.pmslistid = pmslistid;
	}

	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}

	public void setRcptcount(int rcptcount) {
		this.rcptcount = rcptcount;
	}

	public void setRcptuser(String rcptuser) {
		this.rcptuser = rcptuser;
	}

	public void setRcptusername(String rcptusername) {
		this.rcptusername = rcptusername;
	}

	public void setReaduser(String readuser) {
		this.readuser = readuser;
	}

	public void setReturnlist(String returnlist) {
		this.returnlist = returnlist;
	}

	public void setSendusername(String sendusername) {
		this.sendusername = sendusername;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	/**
	 * Like every string setter it accepts null without a check, but a null title makes
	 * PmsInfoDao.bindValues throw when the entity is saved.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlebar(String titlebar) {
		this.titlebar = titlebar;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setUpuserid(long upuserid) {
		this.upuserid = upuserid;
	}

	/**
	 * Primitive, so it has no null state; an instance that never calls this stores 0 in the NOT
	 * NULL USERID column.
	 */
	public void setUserid(long userid) {
		this.userid = userid;
	}
}
