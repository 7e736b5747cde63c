/*
 * Holds one meeting record as mutable fields with plain getters and setters, and does no parsing
 * or checking of its own. The ids of the meeting, its owner, department and role are longs, while
 * the times, venue, user fields and attachment fields are all kept as strings exactly as set. Each
 * string starts as the empty string unless the full constructor supplies a value, and localid
 * stays null until assigned.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class MeetingInfo extends BaseInfo {
	/**
	 * Boxed Long rather than long so that an object with no id yet can hold null; the one-arg
	 * constructor and setLocalid are the other ways to set it.
	 */
	private Long localid;
	private long entid;/// 企业id
	private long userid;/// 用户id
	private long meetid;/// 会议id
	/**
	 * Because the string fields start as the empty string, a new object never returns null from
	 * their getters unless a null comes in through a setter or the full constructor.
	 */
	private String title = "";/// 会议标题
	private String content = "";/// 会议内容
	/**
	 * Start and end times are stored as text, so nothing here compares them or checks that the
	 * start comes first; comparing two such strings compares characters, not times.
	 */
	private String datetime_start = "";/// 会议时间(开始)
	private String datetime_end = "";/// 会议时间(结束)
	private String venueid = "";/// 会议地点
	private String shareuser = "";/// 参加人id
	private String chairuser = "";/// 主持人id
	private String joinuser = "";
	private String acceptuser = "";/// 接收人id
	private String rejectuser = "";/// 拒绝人id
	private String signuser = "";/// 签到人id
	private String absenceuser = "";/// 缺席人id
	private String readuser = "";/// 已读人id
	private String memo = "";/// 备注
	private String setdata = "";/// 配置数据
	private String attid = "";/// 附件id
	private String keydata = "";/// 关键词
	private long deptid;/// 部门id
	private long posnid;/// 角色id
	private String contentIndex = "";/// 会议内容索引
	private String punish = "";/// 处罚条件
	private String extchairuser = "";
	private String att = "";/// 附件
	private String datetime = "";/// 时间
	private String alarm = "";/// 闹钟提醒
	public MeetingInfo() {
	}

	public MeetingInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * All 29 values are assigned positionally in declaration order; since most parameters are
	 * String, passing two of them in swapped order still compiles and silently stores each value
	 * in the other's field.
	 */
	public MeetingInfo(Long localid, long entid, long userid, long meetid, String title, String content,
			String datetime_start, String datetime_end, String venueid, String shareuser, String chairuser,
			String joinuser, String acceptuser, String rejectuser, String signuser, String absenceuser,
			String readuser, String memo, String setdata, String attid, String keydata, long deptid, long posnid,
			String contentIndex, String punish, String extchairuser, String att, String datetime, String alarm) {
		this.localid = localid;
		this.entid = entid;
		this.userid = userid;
		this.meetid = meetid;
		this.title = title;
		this.content = content;
		this.datetime_start = datetime_start;
		this.datetime_end = datetime_end;
		this.venueid = venueid;
		this.shareuser = shareuser;
		this.chairuser = chairuser;
		this.joinuser = joinuser;
		this.acceptuser = acceptuser;
		this.rejectuser = rejectuser;
		this.signuser = signuser;
		this.absenceuser = absenceuser;
		this.readuser = readuser;
		this.memo = memo;
		this.setdata = setdata;
		this.attid = attid;
		this.keydata = keydata;
		this.deptid = deptid;
		this.posnid = posnid;
		this.contentIndex = contentIndex;
		this.punish = punish;
		this.extchairuser = extchairuser;
		this.att = att;
		this.datetime = datetime;
		this.alarm = alarm;
	}

	public String getAbsenceuser() {
		return absenceuser;
	}

	public String getAcceptuser() {
		return acceptuser;
	}

	public String getAlarm() {
		return alarm;
	}

	public String getAtt() {
		return att;
	}

	public String getAttid() {
		return attid;
	}

	public String getChairuser() {
		return chairuser;
	}

	public String getContent() {
		return content;
	}

	public String getContentIndex() {
		return contentIndex;
	}

	public String getDatetime() {
		return datetime;
	}

	/**
	 * Returns whatever text was last stored, with no conversion to a date.
	 */
	public String getDatetime_end() {
		return datetime_end;
	}

	public String getDatetime_start() {
		return datetime_start;
	}

	public long getDeptid() {
		return deptid;
	}

	public long getEntid() {
		return entid;
	}

	public String getExtchairuser() {
		return extchairuser;
	}

	public String getJoinuser() {
		return joinuser;
	}

	public String getKeydata() {
		return keydata;
	}

	/**
	 * Returns null on an object built by the no-arg constructor, so a caller that unboxes the
	 * result to long must check it first.
	 */
	public Long getLocalid() {
		return localid;
	}

	public long getMeetid() {
		return meetid;
	}

	public String getMemo() {
		return memo;
	}

	public long getPosnid() {
		return posnid;
	}

	public String getPunish() {
		return punish;
	}

	public String getReaduser() {
		return readuser;
	}

	public String getRejectuser() {
		return rejectuser;
	}

	public String getSetdata() {
		return setdata;
	}

	public String getShareuser() {
		return shareuser;
	}

	public String getSignuser() {
		return signuser;
	}

	public String getTitle() {
		return title;
	}

	public long getUserid() {
		return userid;
	}

	public String getVenueid() {
		return venueid;
	}

	public void setAbsenceuser(String absenceuser) {
		this.absenceuser = absenceuser;
	}

	public void setAcceptuser(String acceptuser) {
		this.acceptuser = acceptuser;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public void setAtt(String att) {
		this.att = att;
	}

	public void setAttid(String attid) {
		this.attid = attid;
	}

	public void setChairuser(String chairuser) {
		this.chairuser = chairuser;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentIndex(String contentIndex) {
		this.contentIndex = contentIndex;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setDatetime_end(String datetime_end) {
		this.datetime_end = datetime_end;
	}

	public void setDatetime_start(String datetime_start) {
		this.datetime_start = datetime_start;
	}

	/**
	 * Numeric ids are taken as given; a fresh object already holds 0, so a stored 0 cannot be told
	 * apart from an id that was never set.
	 */
	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setExtchairuser(String extchairuser) {
		this.extchairuser = extchairuser;
	}

	public void setJoinuser(String joinuser) {
		this.joinuser = joinuser;
	}

	public void setKeydata(String keydata) {
		this.keydata = keydata;
	}

	/**
	 * Accepts null, which returns the object to the state of having no id.
	 */
	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setMeetid(long meetid) {
		this.meetid = meetid;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}

	public void setPunish(String punish) {
		this.punish = punish;
	}

	public void setReaduser(String readuser) {
		this.readuser = readuser;
	}

	public void setRejectuser(String rejectuser) {
		this.rejectuser = rejectuser;
	}

	public void setSetdata(String setdata) {
		this.setdata = setdata;
	}

	public void setShareuser(String shareuser) {
		this.shareuser = shareuser;
	}

	public void setSignuser(String signuser) {
		this.signuser = signuser;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Like every setter here, stores the argument without trimming or validation, so an empty or
	 * null venue is kept as it is.
	 */
	public void setVenueid(String venueid) {
		this.venueid = venueid;
	}
}
