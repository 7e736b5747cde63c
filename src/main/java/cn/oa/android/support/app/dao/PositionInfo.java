package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.List;

/** 
 * Entity mapped to table "POSITION_INFO".
 */
public class PositionInfo extends BaseInfo {

    /**
     * Children are matched against this value, not against localid. See getPositionInfoList.
     */
    private long posnid;
    private long parentid;
    /**
     * These default to empty because POSNNAME and REMARK are NOT NULL TEXT columns bound with
     * bindString. The full constructor can still pass null.
     */
    private String posnname = "";
    private String remark = "";
    private int posnsort;
    /**
     * This stays null until insert, when updateKeyAfterInsert sets it from the row id.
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
    private transient PositionInfoDao myDao;

    /**
     * A null value means not loaded yet. It is filled on first access and cleared by
     * resetPositionInfoList.
     */
    private List<PositionInfo> positionInfoList;

    public PositionInfo() {
	}
    
    public PositionInfo(Long localid) {
        this.localid = localid;
    }

    public PositionInfo(long posnid, long parentid, String posnname, String remark, int posnsort, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.posnid = posnid;
        this.parentid = parentid;
        this.posnname = posnname;
        this.remark = remark;
        this.posnsort = posnsort;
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
        // A null session leaves myDao null, and then delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getPositionInfoDao() : null;
    }

    public long getPosnid() {
        return posnid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getPosnname() {
        return posnname;
    }

    public void setPosnname(String posnname) {
        this.posnname = posnname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPosnsort() {
        return posnsort;
    }

    public void setPosnsort(int posnsort) {
        this.posnsort = posnsort;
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
    public List<PositionInfo> getPositionInfoList() {
        // The query runs outside the lock, so two threads may both query. Only the first result
        // stored is kept and returned.
        if (positionInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PositionInfoDao targetDao = daoSession.getPositionInfoDao();
            // This loads rows whose PARENTID equals this entity's posnid.
            List<PositionInfo> positionInfoListNew = targetDao._queryPositionInfo_PositionInfoList(posnid);
            synchronized (this) {
                if(positionInfoList == null) {
                    positionInfoList = positionInfoListNew;
                }
            }
        }
        return positionInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPositionInfoList() {
        positionInfoList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
