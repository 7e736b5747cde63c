/*
 * Reads and writes daily entries in their local table. queryList picks the entries that fall on a
 * given day by comparing timestamps in memory.
 */
package cn.oa.android.api.model;

import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.TodayInfo;
import cn.oa.android.support.app.dao.TodayInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TodayInfoModel extends BaseModel<TodayInfo> {

	private TodayInfoDao todayDao;
	
	public TodayInfoModel() {
		todayDao = AppContextBase.getInstance().getDaoSession().getTodayInfoDao();
	}
	
	/**
	 * Upserts the whole list in one transaction.
	 */
	public void insertList(ArrayList<TodayInfo> tArray) {
		todayDao.insertOrReplaceInTx(tArray);
	}
	
	public long insertOrReplace(TodayInfo todayInfo) {
		return todayDao.insertOrReplace(todayInfo);
	}
	
	public List<TodayInfo> loadList() {
		return todayDao.loadAll();
	}
	
	/**
	 * Loads every row and filters in Java with DateUtils.isSameDayOfMillis, so the cost grows with
	 * the whole table size and not with the matches. No match gives an empty list.
	 */
	public List<TodayInfo> queryList(long time) {
		
		List<TodayInfo> list = new ArrayList<TodayInfo>();
		
		List<TodayInfo> tmpList = todayDao.queryBuilder().list();
		
		for (TodayInfo todayInfo : tmpList) {
			if (DateUtils.isSameDayOfMillis(todayInfo.getTime(), time)) {
				list.add(todayInfo);
			}
			
		}
		
		return list;
	
	}
}
