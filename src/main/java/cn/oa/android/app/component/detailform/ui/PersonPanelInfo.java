/*
 * Serializable data for a meeting's person panel, filled by AppDetailFormFragmentPresenter through
 * JSONUtils.fromJson from a field's JSON value. The presenter reads phoneuser for the call button,
 * and absence, meetingId, userid and chairuser for the leave button. The remaining fields are
 * carried with plain getters and setters.
 */
package cn.oa.android.app.component.detailform.ui;

import java.io.Serializable;

public class PersonPanelInfo implements Serializable{
	/**
	 * The presenter finds the panel view with findViewByKey using this key.
	 */
	public static final String PERSON_PANEL_INFO_KEY = "personpanelinfo";
	/**
	 * Kept as a String, unlike the long userid, objid and moduleid.
	 */
	private String meetingId ;
	private long userid;
	/**
	 * Passed to the teleconference screen when the call button is tapped.
	 */
	private String phoneuser;
	/**
	 * Each user group is held as one raw string; nothing here splits or parses it.
	 */
	private String readUsers;
	private String allUsers;
	private String signUsers;
	private String unReadUsers;
	private String unSignUsers;
	private String confirmUsers;
	private String unConfirmUsers;
	private String callUsers;
	/**
	 * A plain flag; no code here acts on it.
	 */
	private boolean showStatePanel;
	private String dayOffUsers;
	/**
	 * Used by the leave button only when the panel view reports no absence value of its own.
	 */
	private String absence;
	/**
	 * Passed to the leave screen together with meetingId and userid.
	 */
	private String chairuser;
	private long objid;
	private long moduleid;
	
	public String getAbsence() {
		return absence;
	}
	public String getAllUsers() {
		return allUsers;
	}
	public String getCallUsers() {
		return callUsers;
	}
	public String getChairuser() {
		return chairuser;
	}
	public String getConfirmUsers() {
		return confirmUsers;
	}
	public String getDayOffUsers() {
		return dayOffUsers;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public long getModuleid() {
		return moduleid;
	}
	public long getObjid() {
		return objid;
	}
	public String getPhoneuser() {
		return phoneuser;
	}
	public String getReadUsers() {
		return readUsers;
	}
	public String getSignUsers() {
		return signUsers;
	}
	public String getUnConfirmUsers() {
		return unConfirmUsers;
	}
	public String getUnReadUsers() {
		return unReadUsers;
	}
	public String getUnSignUsers() {
		return unSignUsers;
	}
	public long getUserid() {
		return userid;
	}
	public boolean isShowStatePanel() {
		return showStatePanel;
	}
	public void setAbsence(String absence) {
		this.absence = absence;
	}
	public void setAllUsers(String allUsers) {
		this.allUsers = allUsers;
	}
	public void setCallUsers(String callUsers) {
		this.callUsers = callUsers;
	}
	public void setChairuser(String chairuser) {
		this.chairuser = chairuser;
	}
	public void setConfirmUsers(String confirmUsers) {
		this.confirmUsers = confirmUsers;
	}
	public void setDayOffUsers(String dayOffUsers) {
		this.dayOffUsers = dayOffUsers;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}
	public void setObjid(long objid) {
		this.objid = objid;
	}
	public void setPhoneuser(String phoneuser) {
		this.phoneuser = phoneuser;
	}
	public void setReadUsers(String readusers) {
		this.readUsers = readusers;
	}
	public void setShowStatePanel(boolean showStatePanel) {
		this.showStatePanel = showStatePanel;
	}
	public void setSignUsers(String signUsers) {
		this.signUsers = signUsers;
	}
	public void setUnConfirmUsers(String unConfirmUsers) {
		this.unConfirmUsers = unConfirmUsers;
	}
	public void setUnReadUsers(String unReadUsers) {
		this.unReadUsers = unReadUsers;
	}
	public void setUnSignUsers(String unSignUsers) {
		this.unSignUsers = unSignUsers;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	
	
}
