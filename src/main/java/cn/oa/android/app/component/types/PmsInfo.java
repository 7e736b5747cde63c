/*
 * Holds one record identified by pmsid and pmslistid, with owner and updater ids, recipient, copy
 * and blind-copy user strings plus their counts and names, read and excepted users, times, state,
 * title, content, attachment and reply text, and strings for bar, tool and picker settings. Each
 * value passes unchanged through its own getter and setter, and no field is computed from another,
 * so related fields stay consistent only if whoever fills the object keeps them so.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class PmsInfo extends BaseInfo {

	/**
	 * userid, posnid, deptid, entid, upuserid and pmslistid are primitive longs that read 0 until
	 * set.
	 */
	private long userid;
	private long posnid;
	private long deptid;
	private long entid;
	private int opstate;
	private long upuserid;// 用户ID
	/**
	 * A boxed Long, so unlike the primitive ids it starts as null; unboxing it, for example long
	 * id = info.getPmsid(), throws NullPointerException until setPmsid has stored a value.
	 */
	private Long pmsid;// 短信ID
	private long pmslistid; // 发信列表ID
	private int terminal; // 终端
	/**
	 * Most String fields are initialised to "" so their getters return an empty string instead of
	 * null on a fresh object; a setter called with null still replaces that default with null.
	 */
	private String uptime = "";// 操作时间
	/**
	 * rcptcount, cccount and bcccount are stored ints, not derived from rcptuser, ccuser or
	 * bccuser, so a count of 2 can sit beside a list string naming three users unless the filler
	 * keeps them aligned.
	 */
	private int rcptcount; // 收件人数
	private int cccount; // 抄送人数
	private int bcccount; // 暗送人数
	private int state; // 状态
	/**
	 * crtime, uptime and lastreplytime are kept as plain strings; no parsing or ordering of these
	 * times is done here.
	 */
	private String crtime = ""; // 发信时间
	private String exceptuser = ""; // 例外人员
	private String readuser = ""; // 已读人员
	private String lastreplytime = ""; // 最后回复时间
	private String rcptuser = ""; // 收件人列表
	private String ccuser = ""; // 抄送人列表
	private String bccuser = ""; // 暗送人列表
	/**
	 * newreply, state, terminal and opstate are ints that read 0 until set; no codes for them are
	 * defined here.
	 */
	private int newreply; // 新回复提示
	private String titlebar = ""; // ActionBar显示
	private String actionbarlist = ""; // toobar操作
	private String audiencedata = "";// 参数如：AudiencePick
	private String commentcount = "";// 评论参数如：Comment
	private String att = "";// 附件内容
	private String reply = "";// 回复内容
	private String setdata = "";
	private String content = "";// 短信内容
	private String title = "";// 短信标题
	/**
	 * Has no initialiser, so it reads null on a fresh object, unlike the string fields around it.
	 */
	private String toollist; // 底部操作

	private String attid = "";
	private String rcptusername = "";// 收件人姓名
	private String ccusername = "";// 抄送人姓名
	private String bccusername = "";// 暗送人姓名
	private String sendusername = "";// 发信用户姓名
	private String alluser = "";// 所有用户
	private String returnlist = "";// 退回人员
	/**
	 * Typed as List and defaults to null; the setter keeps the caller's list object, so later
	 * edits through either reference are visible to both.
	 */
	private List<NameAndId> actionlist;

	public String getActionbarlist() {
		return actionbarlist;
	}

	public List<NameAndId> getActionlist() {
		return actionlist;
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

	public int getNewreply() {
		return newreply;
	}

	public int getOpstate() {
		return opstate;
	}

	/**
	 * Returns the boxed value, which may be null; check before unboxing.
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

	public String getReply() {
		return reply;
	}

	public String getReturnlist() {
		return returnlist;
	}

	public String getSendusername() {
		return sendusername;
	}

	public String getSetdata() {
		return setdata;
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

	public String getToollist() {
		return toollist;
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

	public void setActionlist(List<NameAndId> actionlist) {
		this.actionlist = actionlist;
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

	public void setNewreply(int newreply) {
		this.newreply = newreply;
	}

	public void setOpstate(int opstate) {
		this.opstate = opstate;
	}

	/**
	 * Accepts null, which restores the unset state a fresh object starts with.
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

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReturnlist(String returnlist) {
		this.returnlist = returnlist;
	}

	public void setSendusername(String sendusername) {
		this.sendusername = sendusername;
	}

	public void setSetdata(String setdata) {
		this.setdata = setdata;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlebar(String titlebar) {
		this.titlebar = titlebar;
	}

	public void setToollist(String toollist) {
		this.toollist = toollist;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setUpuserid(long upuserid) {
		this.upuserid = upuserid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

}
