/*
 * Holds one selectable contact entry: ids for the entry, user, department and position, display
 * strings, a selection flag and a udp string. ChooseMemberInfoDao reads and writes it.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 
* Class Name: ChooseMemberInfo 选择联系人列表
* Function: 所有和详细信息相关的数据模型。
 */
@SuppressWarnings("serial")
public class ChooseMemberInfo extends BaseInfo{
	
	private Long id;			//选择联系人id
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	
	private Long userid;		//用户id
	public Long getUserid() {
		return this.userid;
	}
	public void setUserid(Long userid) {
		this.userid = userid;
	}

	private Long deptid;		//部门id
	public Long getDeptid() {
		return this.deptid;
	}
	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}
	
	
	private Long posnid;		//职位id
	public Long getPosnid() {
		return this.posnid;
	}
	public void setPosnid(Long posnid) {
		this.posnid = posnid;
	}

	/**
	 * The String fields start as empty strings, so a default-built object has no null text. The
	 * full constructor and the setters still store whatever they are given, null included.
	 */
	private String username = "";		//用户名
	public String getUsername() {
		return this.username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	private String logo ="";			//logo
	public String getLogo() {
		return this.logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	
	private String key = "";		//key
	public String getKey() {
		return this.key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Unlike the strings, isselected has no default and stays null until set. A null value is
	 * stored as a NULL column.
	 */
	private Boolean isselected;
	public Boolean getIsselected() {
		return isselected;
	}
	public void setIsselected(Boolean isselected) {
		this.isselected = isselected;
	}
	
	
	private String udp = "";
	public String getUdp() {
		return udp;
	}
	public void setUdp(String udp) {
		this.udp = udp;
	}

	/**
	 * Takes its arguments in the same order as the columns that ChooseMemberInfoDao.readEntity
	 * reads.
	 */
	public ChooseMemberInfo(Long id,Long userid,Long deptid,Long posnid,String username,String logo,String key,Boolean isselected,String udp){
		this.id = id;
		this.userid = userid;
		this.deptid = deptid;
		this.posnid = posnid;
		this.username = username;
		this.logo = logo;
		this.key  = key;
		this.isselected = isselected;
		this.udp = udp;
	}
	
	public ChooseMemberInfo(){
		
	}
}
