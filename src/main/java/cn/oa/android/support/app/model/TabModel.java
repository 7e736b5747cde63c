/*
 * Caches each module's tab and action lists from the server in two local tables keyed by module
 * id. loadDataRoot returns the cached top-level tabs, those with parent id 0, right away, and can
 * also queue a background FetchTabDataJob. fetchTabDataNet makes the network call and replaces the
 * cached rows for that module. Unlike the other models, these queries do not filter by enterprise
 * or user.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.TabDataInfo;
import cn.oa.android.support.app.dao.ActionInfo;
import cn.oa.android.support.app.dao.ActionInfoDao;
import cn.oa.android.support.app.dao.TabInfo;
import cn.oa.android.support.app.dao.TabInfoDao;
import cn.oa.android.support.app.job.FetchTabDataJob;

import java.util.List;

public class TabModel extends BaseModel<TabDataInfo> {

	private TabInfoDao tabInfoDao;

	private ActionInfoDao actionInfoDao;

	private static TabModel instance;

	public static TabModel getInstance() {
		if (instance == null) {
			instance = new TabModel();
		}
		return instance;
	}

	private TabModel() {
		super();
		tabInfoDao = AppContextBase.getInstance().getDaoSession().getTabInfoDao();
		actionInfoDao = AppContextBase.getInstance().getDaoSession().getActionInfoDao();
	}

	public void deleteActionsByModuleId(long moduleId) {
		// The filter is built from ActionInfoDao.Properties.Moduleid.
		actionInfoDao.queryBuilder().where(ActionInfoDao.Properties.Moduleid.eq(moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteTabsByModuleId(long moduleId) {
		tabInfoDao.queryBuilder().where(TabInfoDao.Properties.Moduleid.eq(moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void fetchTabDataJob(long moduleId) {
		// The job runs in the background, so loadDataRoot does not wait for fresh data.
		AppContextBase.getInstance().getJobManager().addJobInBackground(new FetchTabDataJob(0L, moduleId));
	}

	public TabDataInfo fetchTabDataNet(long entId, long moduleId) throws Throwable {
		// A null response leaves both caches untouched and is returned as is.
		TabDataInfo tabData = (TabDataInfo) AppClient.getInstance().fetchAppTabList(entId, moduleId);
		if (tabData != null) {
			// Tabs are replaced only when the response holds at least one tab, so an empty list
			// keeps the old tabs.
			if (tabData.getTabs() != null && tabData.getTabs().size() > 0) {
				deleteTabsByModuleId(moduleId);
				tabInfoDao.insertOrReplaceInTx(tabData.getTabs());
			}
			// Actions are always cleared first, so an empty action list in the response also
			// empties the cache.
			deleteActionsByModuleId(moduleId);
			if (tabData.getActions() != null && tabData.getActions().size() > 0) {
				actionInfoDao.insertOrReplaceInTx(tabData.getActions());
			}
		}
		return tabData;
	}

	public List<ActionInfo> loadActionsForHome(long moduleId) {
		return actionInfoDao.queryBuilder().where(ActionInfoDao.Properties.Moduleid.eq(moduleId)).orderAsc(ActionInfoDao.Properties.Sort).list();
	}

	public List<TabInfo> loadDataRoot(long moduleId, boolean isFetch) {
		if (isFetch) {
			fetchTabDataJob(moduleId);
		}
		// Only rows with parent id 0 are returned, sorted ascending, so child tabs are left out.
		return tabInfoDao.queryBuilder().where(TabInfoDao.Properties.Moduleid.eq(moduleId), TabInfoDao.Properties.Parentid.eq(0)).orderAsc(TabInfoDao.Properties.Sort).list();
	}
}
