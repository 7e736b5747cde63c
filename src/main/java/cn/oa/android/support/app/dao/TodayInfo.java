/*
 * Holds one row of the TODAY_INFO table as a plain object. TodayInfoDao passes each cursor column
 * into the full constructor in column order, and reads the getters back out when it binds insert
 * and update statements. The boxed localid is the row's primary key. It is null for an object made
 * with the no-argument constructor, and the DAO fills it in from the new row id after an insert.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class TodayInfo extends BaseInfo {
	
	private long id;
	/**
	 * Starts as an empty string because the DAO binds it with bindString into a NOT NULL column,
	 * and bindString rejects null. setIdType and the full constructor can still store null.
	 */
	private String idType = "";
	private String title = "";
	private long time;
	private long starttime;
	private long endtime;
	private int finished;
	/**
	 * Boxed so that null can mean "no row id yet". The DAO then leaves this column unbound,
	 * SQLite's AUTOINCREMENT key picks a value, and the new id is written back here.
	 */
	private Long localid;
	/**
	 * Stored in a UNIQUE column, so two objects with the same cid cannot both exist as rows in the
	 * table.
	 */
	private long cid;
	private int state;
	private long crtime;
	private long uptime;
	private long entid;
	private long userid;


	public TodayInfo() {
	}

	/**
	 * Builds an object that carries only the primary key; every other field stays 0 or an empty
	 * string.
	 */
	public TodayInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Argument order matches the table's column order. TodayInfoDao.readEntity relies on this when
	 * it passes cursor columns offset+0 through offset+13 straight in.
	 */
	public TodayInfo(long id, String idType, String title, long time, long starttime, long endtime, int finished, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
		this.id = id;
		this.idType = idType;
		this.title = title;
		this.time = time;
		this.starttime = starttime;
		this.endtime = endtime;
		this.finished = finished;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    
    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    
    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    
    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    
    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    
    public Long getLocalid() {
        return localid;
    }

    
    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    
    public long getCid() {
        return cid;
    }


    public void setCid(long cid) {
        this.cid = cid;
    }

    
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    
    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    
    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    
    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
