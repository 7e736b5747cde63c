/*
 * Keeps a search-keyword history per enterprise, with each entry holding a key and a value.
 * saveInfo first deletes any existing entry with the same enterprise, key and value, then inserts,
 * so repeating a search leaves one fresh row. loadData returns the entries for one key, newest
 * uptime first.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.FindKeywordInfo;
import cn.oa.android.support.app.dao.FindKeywordInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 类介绍：搜索关键字
 */
public class FindKeywordModel extends BaseModel<FindKeywordInfo> {
	private static FindKeywordModel instance;

	private FindKeywordInfoDao findKeywordInfoDao = AppContextBase
			.getInstance().getDaoSession().getFindKeywordInfoDao();

	/**
	 * getInstance
	 * 
	 * @return
	 */
	public static FindKeywordModel getInstance() {
		if (instance == null) {
			instance = new FindKeywordModel();
		}
		return instance;
	}

	/**
	 * deleteByCid
	 * 
	 * @param cid
	 */
	public void deleteByCid(long cid) {
		// Bulk delete by cid that skips detaching cached entities, so entities already loaded in
		// the session may still be returned by the DAO cache.
		findKeywordInfoDao.queryBuilder()
				.where(FindKeywordInfoDao.Properties.Cid.eq(cid)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * loadData
	 * 
	 * @param key
	 * @return
	 */
	public List<FindKeywordInfo> loadData(String key) {

		QueryBuilder<FindKeywordInfo> builder=findKeywordInfoDao.queryBuilder();
		builder.where(FindKeywordInfoDao.Properties.Key.eq(key),
				FindKeywordInfoDao.Properties.Entid.eq(AppContextBase.getInstance()
						.getEnterpriseNo()));
		return builder.orderDesc(FindKeywordInfoDao.Properties.Uptime).list();
	}

	/**
	 * saveInfo
	 * 
	 * @param info
	 * @return
	 */
	public long saveInfo(FindKeywordInfo info) {
		// A null info returns 0 without touching the database.
		if (info == null) {
			return 0;
		}
		// The enterprise is forced onto the entry so the dedupe delete below and later loadData
		// calls match it.
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		findKeywordInfoDao.queryBuilder()
				.where(FindKeywordInfoDao.Properties.Entid.eq(AppContextBase
						.getInstance().getEnterpriseNo()),
						FindKeywordInfoDao.Properties.Key.eq(info.getKey()),
						FindKeywordInfoDao.Properties.Value.eq(info.getValue()))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		return findKeywordInfoDao.insertOrReplace(info);
	}
}
