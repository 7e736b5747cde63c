/*
 * An entity holding one PARAM_INFO row, whose fields ParamInfoDao binds and reads, plus greenDAO
 * hooks that let an attached instance delete, refresh or update itself and lazily load a list of
 * related ParamInfo rows. ParamInfoDao.attachEntity calls __setDaoSession. That must happen before
 * delete, refresh, update or getParamInfoList, or each of them throws DaoException. String fields
 * start as empty strings so that a newly built instance can be bound with bindString, which
 * rejects null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class ParamInfo extends BaseInfo{

	/**
	 * The "" defaults matter because the matching columns are TEXT NOT NULL and are bound with
	 * bindString; the full constructor still assigns whatever it is given, including null.
	 */
	private String paramid = "";
	private String name = "";
	private String parentid = "";
	private int istaken;
	private long moduleid;
	private int sort;
	private int isdefault;
	private String itemname = ""; 
	private long formid;
	private int level;
	/**
	 * Boxed so null can mean not yet inserted; the DAO sets it from the row id after insert.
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
	private transient ParamInfoDao myDao;

	/**
	 * Cached result of getParamInfoList: null until the first call, and cleared again by
	 * resetParamInfoList.
	 */
	private List<ParamInfo> paramInfoList;

	public ParamInfo() {
	}

	public ParamInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * The argument order matches PARAM_INFO's column order as read by ParamInfoDao.readEntity, so
	 * localid is the eleventh argument, read from column offset 10.
	 */
	public ParamInfo(String paramid, String name, String parentid,
			int istaken, long moduleid, int sort, int isdefault,
			String itemname, long formid, int level, Long localid, long cid,
			int state, long crtime, long uptime, long entid, long userid) {
		super();
		this.paramid = paramid;
		this.name = name;
		this.parentid = parentid;
		this.istaken = istaken;
		this.moduleid = moduleid;
		this.sort = sort;
		this.isdefault = isdefault;
		this.itemname = itemname;
		this.formid = formid;
		this.level = level;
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
		// The DAO is looked up once here; passing a null session detaches the entity, after which
		// the active methods throw.
		myDao = daoSession != null ? daoSession.getParamInfoDao() : null;
	}

	/**
	 * Deletes the row matching this entity through the attached DAO.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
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

	public long getFormid() {
		return formid;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public int getIstaken() {
		return istaken;
	}

	public String getItemname() {
		return itemname;
	}

	public int getLevel() {
		return level;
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

	public List<ParamInfo> getParamInfoList() {
		// The query runs outside the lock, so two threads can both query; the synchronized check
		// stores only the first result, and every later call returns that same list.
		if (paramInfoList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// This entity's paramid is the value the relationship query compares PARENTID against,
			// so the list holds the rows whose PARENTID equals this paramid.
			List<ParamInfo> paramInfoListNew = daoSession.getParamInfoDao()
					._queryParamInfo_ParamInfoList(paramid);
			synchronized (this) {
				if (paramInfoList == null) {
					paramInfoList = paramInfoListNew;
				}
			}
		}
		return paramInfoList;
	}

	public String getParamid() {
		return paramid;
	}

	public String getParentid() {
		return parentid;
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
	
	/**
	 * Reloads this instance's fields from its row, found by localid.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetParamInfoList() {
		// Synchronized like the store in getParamInfoList, so a reset is not lost in a concurrent
		// first load; the next get runs the query again.
		paramInfoList = null;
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

	public void setFormid(long formid) {
		this.formid = formid;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public void setIstaken(int istaken) {
		this.istaken = istaken;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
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
	 * Writes the current field values to the row with this localid.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
	
	
}
