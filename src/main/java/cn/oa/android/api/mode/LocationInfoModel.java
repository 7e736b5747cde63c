/*
 * Lazily created singleton over the greenDAO LocationInfoDao. It deletes and inserts or replaces
 * location records, singly or in a transaction, and looks a record up by locaid for the current
 * user.
 */
package cn.oa.android.api.mode;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.LocationInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

/** 定位信息数据model */
public class LocationInfoModel extends BaseModel<LocationInfo> {

	// 单例模式
	private static LocationInfoModel mLocationInfoModel;

	/**
	 * Taken from the app DAO session at construction, so that session must already exist.
	 */
	private LocationInfoDao mLocationInfoDao;

	/** 初始化定位信息DAO */
	public LocationInfoModel() {
		mLocationInfoDao = AppContextBase.getInstance().getDaoSession().getLocationInfoDao();
	}

	public static LocationInfoModel getInstance() {
		if (mLocationInfoModel == null) {
			mLocationInfoModel = new LocationInfoModel();
		}
		return mLocationInfoModel;
	}

	/**
	 * 删除单条定位信息
	 * 
	 * @param entity
	 */
	public void deleteInfo(LocationInfo entity) {
		mLocationInfoDao.delete(entity);
	}

	public long insertOrReplace(LocationInfo entity) {
		return mLocationInfoDao.insertOrReplace(entity);
	}

	/**
	 * 批量插入或更新定位信息列表
	 * 
	 * @param aList
	 */
	public void insertOrReplaceInTx(Iterable<LocationInfo> aList) {
		mLocationInfoDao.insertOrReplaceInTx(aList);
	}

	/**
	 * 根据ID获取单条定位信息
	 * 
	 * @param locaid
	 * @return
	 */
	public LocationInfo loadInfoByLocaid(long locaid) {
		QueryBuilder qb = mLocationInfoDao.queryBuilder();
		// Matches on locaid and the current user only, not the enterprise.
		qb.where(LocationInfoDao.Properties.Locaid.eq(locaid), LocationInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		// Throws IndexOutOfBoundsException when nothing matches.
		return (LocationInfo) qb.list().get(0);
	}

}
