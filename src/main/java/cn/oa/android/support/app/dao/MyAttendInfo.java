/*
 * Holds one MY_ATTEND_INFO row, which MyAttendInfoDao stores and reads through the getters,
 * setters and full constructor. localid is the table key and stays null until the row is inserted.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class MyAttendInfo extends BaseInfo{
	/**
	 * The "" defaults keep both String fields non-null in an object built with the no-argument
	 * constructor, since the DAO binds them with bindString.
	 */
	private String opstate="";//:操作状态
	private String name="";//:姓名
	private boolean selectstate;//:查询结果状态
	private Long localid;
	private long cid;
	private int state;//:状态
	private long crtime;//:创建时间
	private long uptime;//:更新时间
	private long entid;//:企业ID
	private long userid;//:所有人
	
	public MyAttendInfo(){
		
	}
	/**
	 * MyAttendInfoDao.readEntity passes columns 0 to 9 in this parameter order, so reordering the
	 * parameters requires changing that call. Values such as a null opstate or name are stored as
	 * given.
	 */
	public MyAttendInfo(String opstate, String name, boolean selectstate,
			Long localid, long cid, int state, long crtime,
			long uptime, long entid, long userid) {
		super();
		this.opstate = opstate;
		this.name = name;
		this.selectstate = selectstate;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	/**
	 * Leaves all other fields at their defaults: empty strings, false and zeros.
	 */
	public MyAttendInfo(Long localid) {
		super();
		this.localid = localid;
	}
	
	public long getCid() {
		return cid;
	}
	public long getCrtime() {
		return crtime;
	}
	public long getEntid() {
		return entid;
	}
	public Long getLocalid() {
		return localid;
	}
	public String getName() {
		return name;
	}
	public String getOpstate() {
		return opstate;
	}
	public boolean getSelectstate() {
		return selectstate;
	}
	public int getState() {
		return state;
	}
	public long getUptime() {
		return uptime;
	}
	public long getUserid() {
		return userid;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	public void setLocalid(Long localid) {
		this.localid = localid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpstate(String opstate) {
		this.opstate = opstate;
	}
	public void setSelectstate(boolean selectstate) {
		this.selectstate = selectstate;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	
	
	
	
}
