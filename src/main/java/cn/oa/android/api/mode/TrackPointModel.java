/*
 * Lazily created singleton over the greenDAO PointInfoDao for track points. Bulk deletes and paged
 * loads are scoped to the current user and enterprise, while the single lookup is scoped by user
 * only. Paged loads return points oldest first by Datetime.
 */
package cn.oa.android.api.mode;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PointInfo;
import cn.oa.android.support.app.dao.PointInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class TrackPointModel extends BaseModel<PointInfo> {

	// 单例模式
	private static TrackPointModel mTrackPointModel;
	private PointInfoDao pointInfoDao;

	/** 初始化定位点DAO */
	public TrackPointModel() {
		pointInfoDao = AppContextBase.getInstance().getDaoSession().getPointInfoDao();
	}

	public static TrackPointModel getInstance() {
		if (mTrackPointModel == null) {
			mTrackPointModel = new TrackPointModel();
		}
		return mTrackPointModel;
	}

	/**
	 * 删除当前用户的所有定位点
	 */
	public void delectAll() {
		// Runs a direct SQL delete that does not detach entities, so PointInfo objects already
		// cached in the session's identity scope may still be handed out afterwards.
		pointInfoDao.queryBuilder().where(
				PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
				PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo())).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 删除上传成功的定位点
	 * 
	 * @param cids
	 */
	public void deleteByCIds(List<Long> cids) {
		// Deletes only points of the current user and enterprise whose Cid is in cids, with the
		// same cache caveat as delectAll.
		pointInfoDao.queryBuilder().where(PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
				PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),PointInfoDao.Properties.Cid.in(cids)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 删除单条定位点
	 * 
	 * @param entity
	 */
	public void deleteInfo(PointInfo entity) {
		pointInfoDao.delete(entity);
	}

	public long insertOrReplace(PointInfo entity) {
		return pointInfoDao.insertOrReplace(entity);
	}

	/**
	 * 批量插入或更新定位点列表
	 * 
	 * @param aList
	 */
	public void insertOrReplaceInTx(Iterable<PointInfo> aList) {
		pointInfoDao.insertOrReplaceInTx(aList);
	}

	/**
	 * 根据ID获取单条定位点
	 * 
	 * @param localid
	 * @return
	 */
	public PointInfo loadInfoByLocaid(long localid) {
		QueryBuilder qb = pointInfoDao.queryBuilder();
		// Matches Localid and user, but not enterprise.
		qb.where(PointInfoDao.Properties.Localid.eq(localid), PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		// Throws IndexOutOfBoundsException when nothing matches.
		return (PointInfo) qb.list().get(0);
	}

	/**
	 * 分页加载本地定位点列表
	 * 
	 * @return
	 */
	public List<PointInfo> loadList(int pageno, int pagesize) {
		// Page 2 with size 50 skips 50 rows; page 0 or 1 skips none.
		int startCount = 0;
		if (pageno > 1) {
			startCount = (pageno - 1) * pagesize;
		}
		// Ordered by ascending Datetime, so the oldest points come first.
		return pointInfoDao.queryBuilder()
				.where(PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
						PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()))
				.orderAsc(PointInfoDao.Properties.Datetime).offset(startCount).limit(pagesize).list();
	}

}
