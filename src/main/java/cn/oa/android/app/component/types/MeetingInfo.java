/*
 * Extends the DAO-layer MeetingInfo of the same simple name with meeting detail data: user lists
 * grouped by read, join, absence, confirm, sign and phone status, matching total strings, integer
 * flags, comment figures, sub-tasks and an action list. The superclass has to be named by its full
 * package because this class reuses its simple name. Each value goes in and out through its own
 * accessor pair with no checks, so lists and totals stay in step only if whoever fills the object
 * keeps them so.
 */
package cn.oa.android.app.component.types;

import java.util.ArrayList;

public class MeetingInfo extends cn.oa.android.support.app.dao.MeetingInfo {


	/**
	 * All list fields start as null, not empty; callers iterating them must check for null first.
	 */
	private ArrayList<UserInfo> readuserList;

	private ArrayList<UserInfo> unreadList;

	private ArrayList<UserInfo> joinuserList;

	private ArrayList<UserInfo> absenceList;

	private ArrayList<UserInfo> confirmList;

	private ArrayList<UserInfo> unconfirmList;

	private ArrayList<UserInfo> signList;

	private ArrayList<UserInfo> unsignList;

	private ArrayList<UserInfo> phoneuserList;

	/**
	 * The totals are strings set separately from the lists; nothing here computes them from list
	 * sizes, so a total can disagree with its list, for example readusertotal "5" beside a
	 * readuserList of three entries.
	 */
	private String readusertotal;

	private String unreadtotal;

	private String joinusertotal;

	private String absencetotal;

	private String unsigntotal;

	private String phoneusertotal;

	/**
	 * isaccept, isabsence, issign and opstate are ints defaulting to 0; no constants or ranges for
	 * them are defined here.
	 */
	private int isaccept;

	private int isabsence;


	private int issign;

	private int opstate;

	private String mrelation;

	private String taskid;

	/**
	 * commentcount and show_comment are separate ints; neither is derived from the other or from
	 * any list.
	 */
	private int commentcount;

	private int show_comment;

	/**
	 * subTasks and actionlist also default to null; SubTaskInfo and NameAndId, like UserInfo,
	 * resolve from this package since none is imported.
	 */
	private ArrayList<SubTaskInfo> subTasks;

	private ArrayList<NameAndId> actionlist;

	private String crtime;

	public ArrayList<UserInfo> getAbsenceList() {
		return absenceList;
	}

	public String getAbsencetotal() {
		return absencetotal;
	}

	public ArrayList<NameAndId> getActionlist() {
		return actionlist;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public ArrayList<UserInfo> getConfirmList() {
		return confirmList;
	}

	public String getCrtime() {
		return crtime;
	}

	public int getIsabsence() {
		return isabsence;
	}

	public int getIsaccept() {
		return isaccept;
	}

	public int getIssign() {
		return issign;
	}

	public ArrayList<UserInfo> getJoinuserList() {
		return joinuserList;
	}

	public String getJoinusertotal() {
		return joinusertotal;
	}

	public String getMrelation() {
		return mrelation;
	}

	public int getOpstate() {
		return opstate;
	}

	public ArrayList<UserInfo> getPhoneuserList() {
		return phoneuserList;
	}

	public String getPhoneusertotal() {
		return phoneusertotal;
	}

	public ArrayList<UserInfo> getReaduserList() {
		return readuserList;
	}

	public String getReadusertotal() {
		return readusertotal;
	}

	public int getShow_comment() {
		return show_comment;
	}

	public ArrayList<UserInfo> getSignList() {
		return signList;
	}

	public ArrayList<SubTaskInfo> getSubTasks() {
		return subTasks;
	}

	public String getTaskid() {
		return taskid;
	}

	public ArrayList<UserInfo> getUnconfirmList() {
		return unconfirmList;
	}

	public ArrayList<UserInfo> getUnreadList() {
		return unreadList;
	}

	public String getUnreadtotal() {
		return unreadtotal;
	}

	public ArrayList<UserInfo> getUnsignList() {
		return unsignList;
	}

	public String getUnsigntotal() {
		return unsigntotal;
	}

	/**
	 * Setters store the caller's list reference as is, so later changes the caller makes to that
	 * ArrayList show through the getter, and getters hand out the same live list.
	 */
	public void setAbsenceList(ArrayList<UserInfo> absenceList) {
		this.absenceList = absenceList;
	}

	public void setAbsencetotal(String absencetotal) {
		this.absencetotal = absencetotal;
	}

	public void setActionlist(ArrayList<NameAndId> actionlist) {
		this.actionlist = actionlist;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public void setConfirmList(ArrayList<UserInfo> confirmList) {
		this.confirmList = confirmList;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public void setIsabsence(int isabsence) {
		this.isabsence = isabsence;
	}

	public void setIsaccept(int isaccept) {
		this.isaccept = isaccept;
	}

	public void setIssign(int issign) {
		this.issign = issign;
	}

	public void setJoinuserList(ArrayList<UserInfo> joinuserList) {
		this.joinuserList = joinuserList;
	}

	public void setJoinusertotal(String joinusertotal) {
		this.joinusertotal = joinusertotal;
	}

	public void setMrelation(String mrelation) {
		this.mrelation = mrelation;
	}

	public void setOpstate(int opstate) {
		this.opstate = opstate;
	}

	public void setPhoneuserList(ArrayList<UserInfo> phoneuserList) {
		this.phoneuserList = phoneuserList;
	}

	public void setPhoneusertotal(String phoneusertotal) {
		this.phoneusertotal = phoneusertotal;
	}

	public void setReaduserList(ArrayList<UserInfo> readuserList) {
		this.readuserList = readuserList;
	}

	public void setReadusertotal(String readusertotal) {
		this.readusertotal = readusertotal;
	}

	public void setShow_comment(int show_comment) {
		this.show_comment = show_comment;
	}

	public void setSignList(ArrayList<UserInfo> signList) {
		this.signList = signList;
	}

	public void setSubTasks(ArrayList<SubTaskInfo> subTasks) {
		this.subTasks = subTasks;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public void setUnconfirmList(ArrayList<UserInfo> unconfirmList) {
		this.unconfirmList = unconfirmList;
	}

	public void setUnreadList(ArrayList<UserInfo> unreadList) {
		this.unreadList = unreadList;
	}

	public void setUnreadtotal(String unreadtotal) {
		this.unreadtotal = unreadtotal;
	}

	public void setUnsignList(ArrayList<UserInfo> unsignList) {
		this.unsignList = unsignList;
	}

	public void setUnsigntotal(String unsigntotal) {
		this.unsigntotal = unsigntotal;
	}

}
