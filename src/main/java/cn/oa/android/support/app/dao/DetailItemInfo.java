/*
 * Plain value holder for one DETAIL_ITEM_INFO row, read and written through DetailItemInfoDao.
 * Unlike DepartmentInfo it keeps no session or DAO reference, so it has no active delete, refresh
 * or update and must be passed to the DAO for each operation. Its text fields start as empty
 * strings, while localid stays null until an insert assigns it.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * This class is responsible for the domain model used by the greenDao layer.
 */
public class DetailItemInfo extends BaseInfo {
    /**
     * Copied into MODULEID; no relation is resolved from it in this class or its DAO.
     */
    private long moduleid;

    private long objid;

    private String name = "";

    private String itemname = "";

    private String cmptname = "";

    private String cmptval = "";

    private String issystem = "";

    /**
     * The only text field whose column allows NULL. The DAO skips binding it when null and reads
     * NULL back as null; the other text fields must stay non-null for their NOT NULL columns.
     */
    private String itemdetail_data = "";

    /**
     * Primary key; null before insert, then set by DetailItemInfoDao.updateKeyAfterInsert to the
     * SQLite row id.
     */
    private Long localid;

    /**
     * Stored in a UNIQUE column, so a second row with the same value cannot be inserted.
     */
    private long cid;

    //数据状态
    private int state;

    /**
     * Copied as is into CRTIME; nothing here fills it in automatically.
     */
    private long crtime;

    private long uptime;

    //企业Id
    private long entid;

    //用户Id
    private long userid;

    /**
     * Argument order follows the table's column order, which is how DetailItemInfoDao.readEntity
     * supplies values.
     */
    public DetailItemInfo(long moduleid, long objid, String name, String itemname, String cmptname, String cmptval,
            String issystem, String itemdetail_data, Long localid, long cid, int state, long crtime, long uptime,
            long entid, long userid) {
        this.moduleid = moduleid;
        this.objid = objid;
        this.name = name;
        this.itemname = itemname;
        this.cmptname = cmptname;
        this.cmptval = cmptval;
        this.issystem = issystem;
        this.itemdetail_data = itemdetail_data;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    /**
     * Key-only constructor; the other fields keep their defaults of 0 or the empty string.
     */
    public DetailItemInfo(Long localid) {
        this.localid = localid;
    }

    public DetailItemInfo() {
    }

    public long getCid() {
        return this.cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getCmptname() {
        return this.cmptname;
    }

    public void setCmptname(String cmptname) {
        this.cmptname = cmptname;
    }

    public String getCmptval() {
        return this.cmptval;
    }

    public void setCmptval(String cmptval) {
        this.cmptval = cmptval;
    }

    public long getCrtime() {
        return this.crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getEntid() {
        return this.entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public String getIssystem() {
        return this.issystem;
    }

    public void setIssystem(String issystem) {
        this.issystem = issystem;
    }

    public String getItemdetail_data() {
        return this.itemdetail_data;
    }

    public void setItemdetail_data(String itemdetail_data) {
        this.itemdetail_data = itemdetail_data;
    }

    public String getItemname() {
        return this.itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public Long getLocalid() {
        return this.localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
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

    public long getObjid() {
        return this.objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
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
}
