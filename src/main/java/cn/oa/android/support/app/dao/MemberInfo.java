/*
 * Holds one member record as plain fields with getters and setters, and extends BaseInfo. Its
 * String fields start as empty strings, so a new object returns "" for them rather than null until
 * a setter or the full constructor stores another value. Numeric fields start at 0, and localid,
 * the only boxed field, starts as null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class MemberInfo extends BaseInfo {

	private long id;
	private long cid;
	private long deptid;
	private long posnid;
	private long userid;
	private String profname = "";
	private String phone = "";
	private String email = "";
	private String signature = "";
	private String logo = "";
	private String pinyin  = "";
	private String pinyinfirst = "";
	private String deptname = "";
	private String posnname = "";
	private long leader;
	private long profid;
	private int profsort;
	private int isvisiabled;
	private int ismain;
	private int deptusort;
	private int state;
	private String deptsort = "";
	private String oano = "";
	private String cornet = "";
	private String extdata = "";
	private long ownerid;
	private String selected = "";
	private String udp = "";
	private String searchcontent = "";
	/**
	 * Boxed so that null can mean no local key has been assigned; the other ids are primitives and
	 * read 0 when they have not been set.
	 */
	private Long localid;
	private long entid;
	private long crtime;
	private long uptime;

	/**
	 * Leaves every field at its default: "" for strings, 0 for numbers and null for localid.
	 */
	public MemberInfo() {
	}

	/**
	 * Sets only localid; every other field keeps its default.
	 */
	public MemberInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Each argument is assigned to the field of the same name, but the parameter order differs
	 * from the field declaration order. After extdata come localid, cid, state, crtime, uptime and
	 * entid, with userid last, so positional callers must follow this list. Passing null for a
	 * String here replaces its "" default with null.
	 */
	public MemberInfo(long id, String profname, String phone, String email, String signature, String logo, long profid,
			String pinyin, String pinyinfirst, long deptid, String deptname, long posnid, String posnname, int isvisiabled, int ismain,
			long leader, String oano, long ownerid, int profsort, int deptusort, String deptsort, String selected, String udp, String searchcontent, String cornet, String extdata, Long localid,
			long cid, int state, long crtime, long uptime, long entid,long userid) {
		this.id = id;
		this.profname = profname;
		this.phone = phone;
		this.email = email;
		this.signature = signature;
		this.logo = logo;
		this.profid = profid;
		this.pinyin = pinyin;
		this.pinyinfirst = pinyinfirst;
		this.deptid = deptid;
		this.deptname = deptname;
		this.posnid = posnid;
		this.posnname = posnname;
		this.isvisiabled = isvisiabled;
		this.ismain = ismain;
		this.leader = leader;
		this.oano = oano;
		this.ownerid = ownerid;
		this.profsort = profsort;
		this.deptusort = deptusort;
		this.deptsort = deptsort;
		this.selected = selected;
		this.udp = udp;
		this.searchcontent = searchcontent;
		this.cornet = cornet;
		this.extdata = extdata;

		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	/**
	 * Getters return the stored field as it is; no value is derived or computed.
	 */
	public long getCid() {
		return cid;
	}

	public String getCornet() {
		return cornet;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getDeptid() {
		return deptid;
	}

	public String getDeptname() {
		return deptname;
	}
	public String getDeptsort() {
		return deptsort;
	}
	public int getDeptusort() {
		return deptusort;
	}
	public String getEmail() {
		return email;
	}
	public long getEntid() {
		return entid;
	}
	public String getExtdata() {
		return extdata;
	}
	public long getId() {
		return id;
	}
	public int getIsmain() {
		return ismain;
	}
	public int getIsvisiabled() {
		return isvisiabled;
	}
	public long getLeader() {
		return leader;
	}
	/**
	 * Unlike the other id getters, this one can return null when no localid has been set.
	 */
	public Long getLocalid() {
		return localid;
	}
	public String getLogo() {
		return logo;
	}
	public String getOano() {
		return oano;
	}
	public long getOwnerid() {
		return ownerid;
	}
	public String getPhone() {
		return phone;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getPinyinfirst() {
		return pinyinfirst;
	}
	public long getPosnid() {
		return posnid;
	}
	public String getPosnname() {
		return posnname;
	}
	public long getProfid() {
		return profid;
	}
	public String getProfname() {
		return profname;
	}
	public int getProfsort() {
		return profsort;
	}
	public String getSearchcontent() {
		return searchcontent;
	}
	public String getSelected() {
		return selected;
	}
	public String getSignature() {
		return signature;
	}
	public int getState() {
		return state;
	}
	public String getUdp() {
		return udp;
	}
	public long getUptime() {
		return uptime;
	}
	public long getUserid() {
		return userid;
	}
	/**
	 * Setters store the value they are given with no checks. A null passed to a String setter
	 * replaces the "" default, so the matching getter can then return null.
	 */
	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCornet(String cornet) {
		this.cornet = cornet;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public void setDeptsort(String deptsort) {
		this.deptsort = deptsort;
	}
	public void setDeptusort(int deptusort) {
		this.deptusort = deptusort;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	public void setExtdata(String extdata) {
		this.extdata = extdata;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsmain(int ismain) {
		this.ismain = ismain;
	}
	public void setIsvisiabled(int isvisiabled) {
		this.isvisiabled = isvisiabled;
	}
	public void setLeader(long leader) {
		this.leader = leader;
	}
	/**
	 * Accepts null, which returns the object to having no local key.
	 */
	public void setLocalid(Long localid) {
		this.localid = localid;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setOano(String oano) {
		this.oano = oano;
	}
	public void setOwnerid(long ownerid) {
		this.ownerid = ownerid;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setPinyinfirst(String pinyinfirst) {
		this.pinyinfirst = pinyinfirst;
	}
	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}
	public void setPosnname(String posnname) {
		this.posnname = posnname;
	}

	public void setProfid(long profid) {
		this.profid = profid;
	}


	public void setProfname(String profname) {
		this.profname = profname;
	}

	public void setProfsort(int profsort) {
		this.profsort = profsort;
	}

	public void setSearchcontent(String searchcontent) {
		this.searchcontent = searchcontent;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setState(int state) {
		this.state = state;
	}
	public void setUdp(String udp) {
		this.udp = udp;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}


}
