/*
 * Holds one department row for the greenDAO layer and, once attached to a session, acts as an
 * active record. DepartmentInfoDao builds instances from cursor rows and calls __setDaoSession
 * when attaching them. That session link is the shared state that delete, refresh, update and
 * getDepartmentInfoList all need, and each of them throws DaoException while it is null. The
 * child-department list is fetched lazily from the DAO by matching other rows' parentid to this
 * deptid. The list is cached on the instance and dropped by resetDepartmentInfoList, so the next
 * read queries again.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * This class is responsible for the domain model used by the greenDao layer.
 */
public class DepartmentInfo extends BaseInfo {
    /**
     * Written to the DEPTID column, which is NOT NULL UNIQUE; getDepartmentInfoList finds child
     * rows whose parentid equals this value.
     */
    private long deptid;

    //上级部门ID，，对外表现为tree
    private long parentid;

    //部门对外表现level
    private int level;

    //部门名称
    private String deptname = "";

    //部门备注信息
    private String remark = "";

    //部门序号
    private String deptsort = "";

    /**
     * Like the other text fields it starts as an empty string, so a fresh instance binds "" rather
     * than null into its NOT NULL TEXT column.
     */
    private String depthead = "";

    //部门成员总数
    private int membersum;

    //树节点是否展开
    private boolean isexpand;

    /**
     * Primary key; it stays null until insert, when DepartmentInfoDao.updateKeyAfterInsert stores
     * the SQLite row id here.
     */
    private Long localid;

    /**
     * Kept in a UNIQUE column, so inserting a second row with the same value fails with a
     * constraint error.
     */
    private long cid;

    //数据状态
    private int state;

    /**
     * Copied as is into CRTIME; nothing in this class fills it in, so callers must set it.
     */
    private long crtime;

    private long uptime;

    //企业Id
    private long entid;

    //用户Id
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DepartmentInfoDao myDao;

    /**
     * Cached result of the child-department query; null means not loaded yet or reset.
     */
    private List<DepartmentInfo> departmentInfoList;

    /**
     * Arguments follow the table's column order, which is the order DepartmentInfoDao.readEntity
     * reads them in.
     */
    public DepartmentInfo(long deptid, long parentid, int level, String deptname, String remark, String deptsort,
            String depthead, int membersum, boolean isexpand, Long localid, long cid, int state, long crtime,
            long uptime, long entid, long userid) {
        this.deptid = deptid;
        this.parentid = parentid;
        this.level = level;
        this.deptname = deptname;
        this.remark = remark;
        this.deptsort = deptsort;
        this.depthead = depthead;
        this.membersum = membersum;
        this.isexpand = isexpand;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    /**
     * Key-only constructor; the other fields keep their defaults of 0, false or the empty string.
     */
    public DepartmentInfo(Long localid) {
        this.localid = localid;
    }

    public DepartmentInfo() {
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an instance built by hand and never loaded or
        // inserted through the DAO fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, and the active-record methods
        // start throwing.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDepartmentInfoDao() : null;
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

    public String getDepthead() {
        return this.depthead;
    }

    public void setDepthead(String depthead) {
        this.depthead = depthead;
    }

    public String getDeptname() {
        return this.deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptsort() {
        return this.deptsort;
    }

    public void setDeptsort(String deptsort) {
        this.deptsort = deptsort;
    }

    public long getEntid() {
        return this.entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    /**
     * Persisted as 1 or 0; on read, any non-zero value comes back as true.
     */
    public boolean getIsexpand() {
        return this.isexpand;
    }

    public void setIsexpand(boolean isexpand) {
        this.isexpand = isexpand;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Long getLocalid() {
        return this.localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public int getMembersum() {
        return this.membersum;
    }

    public void setMembersum(int membersum) {
        this.membersum = membersum;
    }

    public long getDeptid() {
        return this.deptid;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public long getParentid() {
        return this.parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DepartmentInfo> getDepartmentInfoList() {
        if (departmentInfoList == null) {
            // Copied to a local so the reference checked for null is the same one used below, even
            // if __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DepartmentInfoDao targetDao = daoSession.getDepartmentInfoDao();
            // Runs outside the lock, so two threads can both query; the check inside the lock
            // keeps whichever list was stored first and discards the other.
            List<DepartmentInfo> departmentInfoListNew = targetDao._queryDepartmentInfo_DepartmentInfoList(deptid);
            synchronized (this) {
                if(departmentInfoList == null) {
                    departmentInfoList = departmentInfoListNew;
                }
            }
        }
        return departmentInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDepartmentInfoList() {
        // Synchronized on the same monitor as the assignment in getDepartmentInfoList, so a reset
        // can't interleave with that store.
        departmentInfoList = null;
    }

}
