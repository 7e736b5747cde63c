/*
 * Describes one user's location or presence status as a bean: identity, display data, a status
 * period with start, end and duration, source and meeting references, and department and position
 * ids. Each field is stored and returned unchanged through its own accessor pair, and none is
 * computed from another.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class PeopleStateInfo extends BaseInfo {
	/**
	 * uid is an int kept apart from the string userid; the two are set independently and nothing
	 * here keeps them in agreement.
	 */
	private int uid;
	// 用户id
	private String userid;
	// 用户名字
	private String userName;
	// 用户头像路径
	private String logo;
	// xy
	private String orientation;
	// 定位信息类型
	private String type;
	// 状态时间
	private String starttime;
	// 状态结束时间
	private String endtime;
	// 持续时间
	private String duration;
	// 信息来源ID
	private String srcid;
	// 定位状态
	private String status;
	// 失踪否
	private String islost;
	// 会议消息ID
	private String conferenceid;
	// 出席人信息
	private String participant;
	// 单位id
	private long deptid;
	// 职位id
	private long posnid;
	
	public String getConferenceid() {
		return conferenceid;
	}
	/**
	 * deptid and posnid are primitive longs that read 0 until set, unlike the string fields, which
	 * read null.
	 */
	public long getDeptid() {
		return deptid;
	}
	/**
	 * Returned as stored; it is not calculated from starttime and endtime, so all three must be
	 * set consistently by the caller.
	 */
	public String getDuration() {
		return duration;
	}
	public String getEndtime() {
		return endtime;
	}
	/**
	 * A string rather than a boolean, so callers compare its text; the code defines no accepted
	 * values.
	 */
	public String getIslost() {
		return islost;
	}
	public String getLogo() {
		return logo;
	}
	public String getOrientation() {
		return orientation;
	}
	public String getParticipant() {
		return participant;
	}
	public long getPosnid() {
		return posnid;
	}
	public String getSrcid() {
		return srcid;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public int getUid() {
		return uid;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserid() {
		return userid;
	}
	public void setConferenceid(String conferenceid) {
		this.conferenceid = conferenceid;
	}
	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setIslost(String islost) {
		this.islost = islost;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public void setParticipant(String participant) {
		this.participant = participant;
	}
	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}
	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
