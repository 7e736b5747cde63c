/*
 * Holds one entry of a nested action list, read by Gson from JSON. It carries a button name and
 * type, dialog text, a page type and page address, several ids and keys, and a request address and
 * data. It also holds a list of BtnObj buttons and child entries of the same type. CrmLayoutInfo's
 * ActionList holds the top level, and sublist nests further levels, so the entries form a tree.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class SubList extends BaseInfo {

	/**
	 * actiontype and formitemid are longs and pagetype is an int, while paramid, pid and relakey
	 * are Strings. Absent numeric keys read as 0 and absent strings as null.
	 */
	private long			actiontype;
	private String			btnname;
	/**
	 * Each entry can carry several buttons, each with its own name, request address and data.
	 */
	private List<BtnObj>	btnobj;
	private String			btntype;
	private String			dialogcontent;
	private long			formitemid;
	private int				pagetype;
	private String			pageurl;
	private String			paramid;
	private String			pid;
	private String			relakey;
	private String			reqdata;
	private String			requrl;
	/**
	 * A self-referencing list, the same tree shape as TabBar.sublist and NavigationBar.sublist.
	 * Recursive walkers must stop on a null or empty list.
	 */
	private List<SubList>	sublist;

	public long getActiontype() {
		return actiontype;
	}

	public String getBtnname() {
		return btnname;
	}

	public List<BtnObj> getBtnobj() {
		return btnobj;
	}

	public String getBtntype() {
		return btntype;
	}

	public String getDialogcontent() {
		return dialogcontent;
	}

	public long getFormitemid() {
		return formitemid;
	}

	public int getPagetype() {
		return pagetype;
	}

	public String getPageurl() {
		return pageurl;
	}

	public String getParamid() {
		return paramid;
	}

	public String getPid() {
		return pid;
	}

	public String getRelakey() {
		return relakey;
	}

	public String getReqdata() {
		return reqdata;
	}

	public String getRequrl() {
		return requrl;
	}

	public List<SubList> getSublist() {
		return sublist;
	}

	public void setActiontype(long actiontype) {
		this.actiontype = actiontype;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public void setBtnobj(List<BtnObj> btnobj) {
		this.btnobj = btnobj;
	}

	public void setBtntype(String btntype) {
		this.btntype = btntype;
	}

	public void setDialogcontent(String dialogcontent) {
		this.dialogcontent = dialogcontent;
	}

	public void setFormitemid(long formitemid) {
		this.formitemid = formitemid;
	}

	public void setPagetype(int pagetype) {
		this.pagetype = pagetype;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setRelakey(String relakey) {
		this.relakey = relakey;
	}

	public void setReqdata(String reqdata) {
		this.reqdata = reqdata;
	}

	public void setRequrl(String requrl) {
		this.requrl = requrl;
	}

	public void setSublist(List<SubList> sublist) {
		this.sublist = sublist;
	}

}
