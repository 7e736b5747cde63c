/*
 * Holds one form record as plain fields with getters and setters and no logic beyond storing
 * values. localid is a boxed Long so it can be null, while every other number is a primitive that
 * starts at 0. String fields start as an empty string only when the no-argument or single-argument
 * constructor is used. The full constructor stores whatever it is given, null included.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class CasesFormInfo extends BaseInfo {
	
	/**
	 * Boxed rather than primitive, so unlike every other numeric field it can hold null, and
	 * getLocalid returns that null unchanged.
	 */
	private Long localid; // 本地ID
	
	private long formid;

	private int state;

	private long entid;

	private long userid;

	private long cid;

	private long crtime;

	private long uptime;
	
	
	private long mainformid;

	private long baseformid;

	private long masterformid;

	private long moduleid; //模块ID

	/**
	 * Starts as an empty string, not null, for objects built by the shorter constructors; the same
	 * holds for tbname, remark, entry_way, setdata_str, rundata and formitem_str.
	 */
	private String name = "";

	private long ver;  //版本

	private String tbname = "";

	private long datatype;

	private long type;

	private long syslvl;

	private String remark = "";

	private long permit;

	private String entry_way = "";

	private long style;

	private String setdata_str = "";

	private String rundata = "";

	private long canworkflow;

	private long opstate;

	private String formitem_str = "";

	/**
	 * The parameter order differs from the field order: localid comes 21st, after formitem_str and
	 * before cid, state, crtime, uptime, entid and userid, so positional callers must follow this
	 * list and not the declarations. Every field is assigned, so the String defaults are
	 * overwritten even when null is passed.
	 */
	public CasesFormInfo(long formid, long mainformid, long baseformid, long masterformid, long moduleid,
			String name, long ver, String tbname, long datatype, long type, long syslvl, String remark,
			long permit, String entry_way, long style, String setdata_str, String rundata,
			long canworkflow, long opstate, String formitem_str, Long localid, long cid, int state,
			long crtime, long uptime, long entid, long userid) {
		this.localid = localid;
		this.formid = formid;
		this.state = state;
		this.entid = entid;
		this.userid = userid;
		this.cid = cid;
		this.crtime = crtime;
		this.uptime = uptime;
		this.mainformid = mainformid;
		this.baseformid = baseformid;
		this.masterformid = masterformid;
		this.moduleid = moduleid;
		this.name = name;
		this.ver = ver;
		this.tbname = tbname;
		this.datatype = datatype;
		this.type = type;
		this.syslvl = syslvl;
		this.remark = remark;
		this.permit = permit;
		this.entry_way = entry_way;
		this.style = style;
		this.setdata_str = setdata_str;
		this.rundata = rundata;
		this.canworkflow = canworkflow;
		this.opstate = opstate;
		this.formitem_str = formitem_str;
	}

	/**
	 * Leaves localid null, the numbers at 0 and the Strings empty, to be filled through the
	 * setters.
	 */
	public CasesFormInfo() {
	}

	/**
	 * Sets only localid; every other field keeps its default, so the object carries just that ID.
	 */
	public CasesFormInfo(Long localid) {
		this.localid = localid;
	}
	


	public long getBaseformid() {
		return this.baseformid;
	}

	public void setBaseformid(long baseformid) {
		this.baseformid = baseformid;
	}

	public long getCanworkflow() {
		return this.canworkflow;
	}

	public void setCanworkflow(long canworkflow) {
		this.canworkflow = canworkflow;
	}

	public long getCid() {
		return this.cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getCrtime() {
		return this.crtime;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public long getDatatype() {
		return this.datatype;
	}

	public void setDatatype(long datatype) {
		this.datatype = datatype;
	}

	public long getEntid() {
		return this.entid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public String getEntry_way() {
		return this.entry_way;
	}

	public void setEntry_way(String entry_way) {
		this.entry_way = entry_way;
	}

	public long getFormid() {
		return this.formid;
	}

	public void setFormid(long formid) {
		this.formid = formid;
	}

	public String getFormitem_str() {
		return this.formitem_str;
	}

	public void setFormitem_str(String formitem_str) {
		this.formitem_str = formitem_str;
	}

	public Long getLocalid() {
		return this.localid;
	}

	/**
	 * Accepts null, which clears the ID.
	 */
	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public long getMainformid() {
		return this.mainformid;
	}

	public void setMainformid(long mainformid) {
		this.mainformid = mainformid;
	}

	public long getMasterformid() {
		return this.masterformid;
	}

	public void setMasterformid(long masterformid) {
		this.masterformid = masterformid;
	}

	public long getModuleid() {
		return this.moduleid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOpstate() {
		return this.opstate;
	}

	public void setOpstate(long opstate) {
		this.opstate = opstate;
	}

	public long getPermit() {
		return this.permit;
	}

	public void setPermit(long permit) {
		this.permit = permit;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRundata() {
		return this.rundata;
	}

	public void setRundata(String rundata) {
		this.rundata = rundata;
	}

	public String getSetdata_str() {
		return this.setdata_str;
	}

	public void setSetdata_str(String setdata_str) {
		this.setdata_str = setdata_str;
	}

	/**
	 * state is the only int among the numeric fields; all the others except localid are primitive
	 * long.
	 */
	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getStyle() {
		return this.style;
	}

	public void setStyle(long style) {
		this.style = style;
	}

	public long getSyslvl() {
		return this.syslvl;
	}

	public void setSyslvl(long syslvl) {
		this.syslvl = syslvl;
	}

	public String getTbname() {
		return this.tbname;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	public long getType() {
		return this.type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getUptime() {
		return this.uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public long getUserid() {
		return this.userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public long getVer() {
		return this.ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
	
}
