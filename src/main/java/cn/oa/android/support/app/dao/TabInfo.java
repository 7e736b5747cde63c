/*
 * Holds one TAB_INFO row as a Java object extending BaseInfo, with a getter and setter per column.
 * Once TabInfoDao attaches it, attachEntity hands it the session through __setDaoSession. From
 * then on, delete, update and refresh forward to the DAO, and getTabInfoList lazily loads the tabs
 * whose parentid equals this tab's pid. While detached, all four throw DaoException.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.List;

/** 
 * Entity mapped to table "TAB_INFO".
 */
public class TabInfo extends BaseInfo {

    private long pid;
    private long moduleid;
    private long parentid;
    /**
     * Name, path and args start as empty strings because their columns are NOT NULL and TabInfoDao
     * binds them with bindString without a null check. Setting any of them to null makes a later
     * insert or update fail.
     */
    private String name = "";
    private int sort;
    private int def_sort;
    private String path = "";
    private int level;
    private String args = "";
    private int unread;
    /**
     * Primary key. It is null until insert, and then TabInfoDao.updateKeyAfterInsert sets it to
     * the new row id.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TabInfoDao myDao;

    /**
     * Cached child tabs. Null means either not loaded yet or cleared by resetTabInfoList, and in
     * both cases the next getTabInfoList call queries again.
     */
    private List<TabInfo> tabInfoList;

    public TabInfo() {
    }

    /**
     * Leaves every other field at its default: numbers are 0 and the three strings are empty.
     */
    public TabInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Parameter order matches the TAB_INFO column order that TabInfoDao.readEntity reads, so a new
     * column must be added at the same position in both.
     */
    public TabInfo(long pid, long moduleid, long parentid, String name, int sort, int def_sort, String path, int level, String args, int unread, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.pid = pid;
        this.moduleid = moduleid;
        this.parentid = parentid;
        this.name = name;
        this.sort = sort;
        this.def_sort = def_sort;
        this.path = path;
        this.level = level;
        this.args = args;
        this.unread = unread;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getTabInfoDao() : null;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDef_sort() {
        return def_sort;
    }

    public void setDef_sort(int def_sort) {
        this.def_sort = def_sort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TabInfo> getTabInfoList() {
        if (tabInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. If two threads race, both query, but only the first
            // result is stored, and both callers return that one stored list.
            List<TabInfo> tabInfoListNew = daoSession.getTabInfoDao()._queryTabInfo_TabInfoList(pid);
            synchronized (this) {
                if(tabInfoList == null) {
                    tabInfoList = tabInfoListNew;
                }
            }
        }
        return tabInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTabInfoList() {
        // Only clears the cache. The next getTabInfoList reads the database again and picks up
        // child tabs that were inserted or changed since.
        tabInfoList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity created with new and never
        // attached by TabInfoDao throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
