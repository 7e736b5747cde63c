/*
 * Holds one LIST_LAYOUT_INFO row as a mutable record that ListLayoutInfoDao fills from a cursor
 * and binds back on writes. Strings start empty and numbers start at zero to suit the NOT NULL
 * columns. The boxed localid stays null until the row is inserted.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class ListLayoutInfo extends BaseInfo{
    /**
     * Each String must be non-null when written, because the DAO binds it with bindString into a
     * NOT NULL column. Only the initial value guarantees this, since the setters accept null.
     */
    private String type = "";
    private String itemname= "";
    private String requrl = "";
    private String reqdata= "";
    private String val = "";
    
    private long moduleid;
    /**
     * Null means there is no row yet. The DAO leaves the key unbound on insert and stores the
     * assigned id back here.
     */
    private Long localid;
    
    /**
     * Kept in a UNIQUE column, so no two stored rows share a cid.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;
    
    public ListLayoutInfo() {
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
    public String getItemname() {
        return itemname;
    }
    public Long getLocalid() {
        return localid;
    }
    public long getModuleid() {
        return moduleid;
    }
    public String getReqdata() {
        return reqdata;
    }
    public String getRequrl() {
        return requrl;
    }
    public int getState() {
        return state;
    }
    public String getType() {
        return type;
    }
    public long getUptime() {
        return uptime;
    }
    public long getUserid() {
        return userid;
    }
    
    public String getVal() {
        return val;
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
    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
    public void setLocalid(Long localid) {
        this.localid = localid;
    }
    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }
    public void setReqdata(String reqdata) {
        this.reqdata = reqdata;
    }
    public void setRequrl(String requrl) {
        this.requrl = requrl;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUptime(long uptime) {
        this.uptime = uptime;
    }
    public void setUserid(long userid) {
        this.userid = userid;
    }
    
    public void setVal(String val) {
        this.val = val;
    }
	/**
	 * Sets only the key; all other fields keep their defaults.
	 */
	public ListLayoutInfo(Long localid) {
		this.localid = localid;
	}
	/**
	 * Parameters follow the table's column order, offsets 0 to 12, which
	 * ListLayoutInfoDao.readEntity relies on.
	 */
	public ListLayoutInfo(String type, String itemname, String requrl,
			String reqdata, String val, long moduleid, Long localid, long cid,
			int state, long crtime, long uptime, long entid, long userid) {
		this.type = type;
		this.itemname = itemname;
		this.requrl = requrl;
		this.reqdata = reqdata;
		this.val = val;
		this.moduleid = moduleid;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
}
