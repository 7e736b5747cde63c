/*
 * Holds one CasesFormCategoryInfo row as a greenDAO active entity. Besides plain fields with
 * getters and setters, it keeps the DaoSession and its own CasesFormCategoryInfoDao once
 * __setDaoSession has run. With the session attached, getCasesFormInfoList loads and caches the
 * CasesFormInfo list that CasesFormInfoDao returns for this bean's paramid. delete, update and
 * refresh hand the bean to its DAO. A bean that was never attached throws DaoException from those
 * four methods, except that the list getter succeeds once a list is already cached.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.List;

public class CasesFormCategoryInfo extends BaseInfo{
	
	private long paramid;
	private long paramcategid;
	/**
	 * String fields start as empty strings rather than null; the long constructor overwrites them
	 * with whatever it is given, null included.
	 */
	private String paramname="";
	private long parentid;
	private long moduleid;
	private long path;
	private long sort;
	private long isdefault;
	private long posnid;
	private long deptid;
	private long terminal;
	private long opstate;
	private long upuserid;
	private String updata="";
	private boolean isshowing;
	/**
	 * Boxed Long, unlike the other id fields, so it can be null.
	 */
	private Long localid;
	private long cid;
	private int state;
	private long crtime;
	private long uptime;
	private long entid;
	private long userid;
	
	/**
	 * 公文表单信息
	 */
	private List<CasesFormInfo> casesFormInfoList;
	/** Used to resolve relations */
	private transient DaoSession daoSession;
	/** Used for active entity operations. */
	private transient CasesFormCategoryInfoDao myDao;
	
	public CasesFormCategoryInfo(){}

	/**
	 * Sets only localid; every other field keeps its default, and the bean starts detached from
	 * any session.
	 */
	public CasesFormCategoryInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Copies every column field as given. The relation list and session fields stay null, so the
	 * bean is detached until __setDaoSession is called.
	 */
	public CasesFormCategoryInfo(long paramid, long paramcategid,
			String paramname, long parentid, long moduleid, long path,
			long sort, long isdefault, long posnid, long deptid, long terminal,
			long opstate, long upuserid, String updata, boolean isshowing,
			Long localid, long cid, int state, long crtime, long uptime,
			long entid, long userid) {
		this.paramid = paramid;
		this.paramcategid = paramcategid;
		this.paramname = paramname;
		this.parentid = parentid;
		this.moduleid = moduleid;
		this.path = path;
		this.sort = sort;
		this.isdefault = isdefault;
		this.posnid = posnid;
		this.deptid = deptid;
		this.terminal = terminal;
		this.opstate = opstate;
		this.upuserid = upuserid;
		this.updata = updata;
		this.isshowing = isshowing;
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
        // Passing null detaches the bean: myDao becomes null, so delete, update and refresh then
        // throw.
        myDao = daoSession != null ? daoSession.getCasesFormCategoryInfoDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CasesFormInfo> getCasesFormInfoList() {
        // A cached list is returned without touching the session, so it stays readable after
        // detaching; only the first call, or the first call after a reset, needs the session.
        if (casesFormInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock and is keyed by paramid, not localid. Changing
            // paramid after the list is cached therefore has no effect until
            // resetCasesFormInfoList is called.
            List<CasesFormInfo> casesFormInfoListNew = daoSession.getCasesFormInfoDao()._queryCasesFormCategoryInfo_CasesFormInfoList(paramid);
            synchronized (this) {
                // Rechecked under the lock because another thread may have stored its own result
                // in the meantime. The first stored list wins and every caller gets that same
                // list; a losing thread's query result is discarded.
                if(casesFormInfoList == null) {
                    casesFormInfoList = casesFormInfoListNew;
                }
            }
        }
        return casesFormInfoList;
    }    

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCasesFormInfoList() {
        // Synchronized on the same object as the store in the getter, so a reset cannot interleave
        // with that check-and-set.
        casesFormInfoList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets both together, so they are
        // null together.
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

	public long getCid() {
		return cid;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getDeptid() {
		return deptid;
	}

	public long getEntid() {
		return entid;
	}

	public long getIsdefault() {
		return isdefault;
	}

	public boolean getIsshowing() {
		return isshowing;
	}

	public Long getLocalid() {
		return localid;
	}

	public long getModuleid() {
		return moduleid;
	}

	public long getOpstate() {
		return opstate;
	}

	public long getParamcategid() {
		return paramcategid;
	}

	public long getParamid() {
		return paramid;
	}

	public String getParamname() {
		return paramname;
	}

	public long getParentid() {
		return parentid;
	}

	public long getPath() {
		return path;
	}

	public long getPosnid() {
		return posnid;
	}

	public long getSort() {
		return sort;
	}

	public int getState() {
		return state;
	}

	public long getTerminal() {
		return terminal;
	}

	public String getUpdata() {
		return updata;
	}

	public long getUptime() {
		return uptime;
	}

	public long getUpuserid() {
		return upuserid;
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

	public void setDeptid(long deptid) {
		this.deptid = deptid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setIsdefault(long isdefault) {
		this.isdefault = isdefault;
	}

	public void setIsshowing(boolean isshowing) {
		this.isshowing = isshowing;
	}

	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setOpstate(long opstate) {
		this.opstate = opstate;
	}

	public void setParamcategid(long paramcategid) {
		this.paramcategid = paramcategid;
	}

	public void setParamid(long paramid) {
		this.paramid = paramid;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	public void setPath(long path) {
		this.path = path;
	}

	public void setPosnid(long posnid) {
		this.posnid = posnid;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTerminal(long terminal) {
		this.terminal = terminal;
	}

	public void setUpdata(String updata) {
		this.updata = updata;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUpuserid(long upuserid) {
		this.upuserid = upuserid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
    
}
