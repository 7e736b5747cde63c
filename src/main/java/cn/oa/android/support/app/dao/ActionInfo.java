/*
 * Plain data holder for one ACTION_INFO row, with one field per table column. ActionInfoDao builds
 * it through the all-fields constructor when reading rows, fills it through the setters, reads it
 * through the getters when binding, and writes the generated row id back through setLocalid.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class ActionInfo extends BaseInfo {

    private long pid;
    private long moduleid;
    /**
     * code and name start empty because the DAO binds them with bindString, which rejects null,
     * and both columns are NOT NULL.
     */
    private String code = "";
    private String name = "";
    private int sort;
    private int def_sort;
    /**
     * Null until stored; a null key is left unbound on insert so SQLite generates it, and the DAO
     * then sets it from the new row id.
     */
    private Long localid;
    /**
     * Stored in a UNIQUE column, so no two stored actions may share a cid.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ActionInfo() {
    }

    public long getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public long getCrtime() {
        return crtime;
    }

    public int getDef_sort() {
        return def_sort;
    }

    public long getEntid() {
        return entid;
    }

    public Long getLocalid() {
        return localid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public String getName() {
        return name;
    }

    public long getPid() {
        return pid;
    }

    public int getSort() {
        return sort;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public void setDef_sort(int def_sort) {
        this.def_sort = def_sort;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    /**
     * Key-only instance; the other fields keep their zero or empty-string defaults.
     */
    public ActionInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Parameter order must match the positional call in ActionInfoDao.readEntity; several
     * neighbouring parameters share a type, so a reorder would swap values with no compile error.
     */
    public ActionInfo(long pid, long moduleid, String code, String name, int sort, int def_sort, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.pid = pid;
        this.moduleid = moduleid;
        this.code = code;
        this.name = name;
        this.sort = sort;
        this.def_sort = def_sort;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }


}
