/*
 * Caches the selectable parameters of a form component, keyed by module, form and item name within
 * the current enterprise. loadParamList queues a FetchParamJob, always when extra is non-empty and
 * otherwise only when isfetch is set, then returns the local rows at once. fetchParamNet fetches
 * synchronously and replaces the matching cached rows with the result.
 */
package cn.oa.android.support.app.model;

import android.text.TextUtils;

import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.ParamInfoDao;
import cn.oa.android.support.app.job.FetchParamJob;
import cn.oa.android.support.app.util.StringUtil;

import java.util.List;

/***
 * // 表单组件参数处理类
 */
public class ParamModel extends BaseModel<ParamInfo> {

	private static ParamModel instance;

	private ParamInfoDao paramInfoDao = AppContextBase.getInstance()
			.getDaoSession().getParamInfoDao();

	public static ParamModel getInstance() {
		if (instance == null) {
			instance = new ParamModel();
		}
		return instance;
	}

	public void fetchParamJob(long moduleId, long formId, String itemname) {
		fetchParamJob(moduleId, formId, itemname, "");
	}
	
	/**
	 * The AppClient result is cast to a list of ParamInfo, and network errors propagate through
	 * the throws clause.
	 */
	public List<ParamInfo> fetchParamNet(long seq, long moduleId,
			long formId, String itemname, String extra) throws Throwable {
		List<ParamInfo> list = (List<ParamInfo>) AppClient
				.getInstance().fetchParamList(seq, moduleId,
						formId, itemname, extra);
		// A null result leaves the cache untouched. Otherwise the rows for this module, form and
		// item name are deleted first, with no enterprise condition on that delete.
		if (null != list) {
			paramInfoDao
					.queryBuilder()
					.where(ParamInfoDao.Properties.Moduleid.eq(moduleId),
							ParamInfoDao.Properties.Formid.eq(formId),
							ParamInfoDao.Properties.Itemname.eq(itemname))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			// Each item gets a new cid from getLongUUID, current timestamps, the enterprise, the
			// user, NORMAL state, and the lookup keys, so the loads below can find it.
			for (ParamInfo i : list) {
				i.setCrtime(System.currentTimeMillis());
				i.setUptime(System.currentTimeMillis());
				i.setCid(StringUtil.getLongUUID());
				i.setEntid(AppContextBase.getInstance().getEnterpriseNo());
				i.setFormid(formId);
				i.setItemname(itemname);
				i.setModuleid(moduleId);
				i.setState(AppData.Status.NORMAL.value());
				i.setUserid(AppContextBase.getInstance().getUserNo());
			}

			paramInfoDao.insertOrReplaceInTx(list);

			// The enterprise number and moduleId are joined with no separator, e.g. enterprise 5,
			// module 12, form 3, item "x" gives "ParamModel-512-3-x". The stored value is then
			// reset to an empty string.
			String offset_key = "ParamModel-"
					+ AppContextBase.getInstance().getEnterpriseNo()
					+ moduleId + "-" + formId + "-" + itemname;

			PreferenceModel.getInstance().setValue(offset_key, "");

		}
		return list;
	}
	
	/**
	 * loadInfoByParamId
	 * 
	 * @param moduleId
	 * @param formId
	 * @param itemname
	 * @param paramId
	 * @return
	 */
	public ParamInfo loadInfoByParamId(long moduleId, long formId,
			String itemname, long paramId) {
		// Returns the lowest-sort live row matching all keys and the paramId, or null when none
		// exists.
		List<ParamInfo> list=paramInfoDao
				.queryBuilder()
				.where(ParamInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						ParamInfoDao.Properties.Moduleid.eq(moduleId),
						ParamInfoDao.Properties.Formid.eq(formId),
						ParamInfoDao.Properties.Itemname.eq(itemname),
						ParamInfoDao.Properties.Paramid.eq(paramId),
						ParamInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()))
				.orderAsc(ParamInfoDao.Properties.Sort).list();
		if(list!=null && list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	public List<ParamInfo> loadParamList(long moduleId, long formId,
			String itemname, boolean isfetch) {
		return loadParamList(moduleId, formId, itemname, "", isfetch);
	}
	
	public void fetchParamJob(long moduleId, long formId,
			String itemname, String extra) {
		// Built exactly like the key in fetchParamNet. The stored long, 0 when absent, is passed
		// to the job as its offset.
		String offset_key = "ParamModel-"
				+ AppContextBase.getInstance().getEnterpriseNo()
				+ moduleId + "-" + formId + "-"
				+ itemname;

		long offset = PreferenceModel.getInstance().getLong(
				offset_key, 0);

		AppContextBase
				.getInstance()
				.getJobManager()
				.addJobInBackground(
						new FetchParamJob(offset, moduleId, formId,
								itemname, extra));
	}
	
	public List<ParamInfo> loadParamList(long moduleId,
			long formId, String itemname, String extra,
			boolean isfetch) {

		// A non-empty extra always triggers a fetch that carries it. Without extra, a fetch
		// happens only when isfetch is true.
		if (TextUtils.isEmpty(extra)) {
			if (isfetch) {// 加载网络数据
				fetchParamJob(moduleId, formId, itemname);
			}
		} else {
			// 加入后台任务
			fetchParamJob(moduleId, formId, itemname, extra);
		}

		// Returns the cached rows immediately, not waiting for any job queued above, excluding
		// DELETED rows and sorted by sort ascending.
		List<ParamInfo> paramList = paramInfoDao
				.queryBuilder()
				.where(ParamInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						ParamInfoDao.Properties.Moduleid.eq(moduleId),
						ParamInfoDao.Properties.Formid.eq(formId),
						ParamInfoDao.Properties.Itemname.eq(itemname),
						ParamInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()))
				.orderAsc(ParamInfoDao.Properties.Sort).list();

		return paramList;
	}

}
