/*
 * Caches form item definitions (FormInfo) per module and enterprise, and builds task titles from
 * templates. loadFormItemList can queue a FetchFormJob and then returns local rows immediately, so
 * callers get cached data while the job runs. fetchFormNet calls AppClient synchronously, replaces
 * the module's rows for the current enterprise with the result, and clears a stored offset value.
 * The overloads without a final string pass "" for it.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.FormDataInfo;
import cn.oa.android.support.app.dao.FormInfo;
import cn.oa.android.support.app.dao.FormInfoDao;
import cn.oa.android.support.app.job.FetchFormJob;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/***
 * // 表单结构化数据处理类
 */

public class FormModel extends BaseModel<FormInfo> {

	private static FormModel instance;

	private FormInfoDao formInfoDao = AppContextBase.getInstance()
			.getDaoSession().getFormInfoDao();

	/**
	 * task title
	 * 
	 * @param params
	 * @param des
	 * @return
	 */
	public static String combineTitle(AjaxParams params, String des) {
		// The title defaults to this placeholder and is kept if des cannot be parsed.
		String title = "暂无";
		try {
			// des must parse to a map holding "template" and "tags". Each tag's "#tag#"
			// placeholder is replaced, either with the current username when sys is "username" or
			// with the params value named by itemname. Example: template "#d# days", tag d with
			// itemname "n", params n=3 gives "3 days". Any exception, such as a missing key, stops
			// further replacement and returns the title built so far.
			HashMap<String, Object> args = StringUtil.parserArg(des);
			if (args == null) {
				return title;
			}
			String template = args.get("template").toString();
			title = template;
			List<HashMap<String, Object>> tags = StringUtil.parserArgs(args
					.get("tags").toString());

			if (tags != null) {
				for (HashMap<String, Object> tag : tags) {
					String t = "#" + tag.get("tag").toString() + "#";
					// A tag with a sys value other than "username" is left in the title unchanged.
					if (tag.get("sys") != null) {
						String sys = tag.get("sys").toString().trim();
						if ("username".equals(sys)) {
							title = title.replace(
									t,
									AppContextBase.getInstance().getUserInfo()
											.getUsername());
						}

					} else {
						String key = tag.get("itemname").toString().trim();
						String value = params.getValue(key);
						title = title.replace(t, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return title;
	}

	public static FormModel getInstance() {
		if (instance == null) {
			instance = new FormModel();
		}
		return instance;
	}

	public void fetchFormJob(long seq, long moduleId, String params, String nid) {
		fetchFormJob(seq, moduleId, params, nid, "");
	}

	public List<FormInfo> fetchFormNet(long seq, long moduleId, long pageSize,
			String params, String nid) throws Throwable {
		return fetchFormNet(seq, moduleId, pageSize, params, nid, "");
	}

	/**
	 * loadFormItemList
	 * 
	 * @param moduleId
	 * @param seq
	 * @param params
	 * @param nid
	 * @param isfetch
	 * @return
	 */
	public List<FormInfo> loadFormItemList(long moduleId, long seq,
			String params, String nid, boolean isfetch) {
		return loadFormItemList(moduleId, seq, params, nid, isfetch, "");
	}

	/**
	 * fetchFormJob
	 * 
	 * @param seq
	 * @param moduleId
	 * @param params
	 * @param nid
	 * @param extra
	 */
	public void fetchFormJob(long seq, long moduleId, String params,
			String nid, String extra) {
		// The offset key is "DynaFormModel-", the enterprise number, "-" and seq. The stored long,
		// 0 when absent, is handed to the job.
		String offset_key = "DynaFormModel-"
				+ AppContextBase.getInstance().getEnterpriseNo() + "-" + seq;
		long formOffset = PreferenceModel.getInstance().getLong(offset_key, 0);

		AppContextBase
				.getInstance()
				.getJobManager()
				.addJobInBackground(
						new FetchFormJob(formOffset, seq, moduleId, params,
								nid, extra));
	}

	/**
	 * fetchFormNet
	 * 
	 * @param seq
	 * @param moduleId
	 * @param pageSize
	 * @param params
	 * @param nid
	 * @param param
	 * @return
	 * @throws Throwable
	 */
	public List<FormInfo> fetchFormNet(long seq, long moduleId, long pageSize,
			String params, String nid, String param) throws Throwable {
		// Network errors propagate to the caller through the throws clause.
		FormDataInfo result = (FormDataInfo) AppClient
				.getInstance().fetchAppFormItemList(seq, moduleId, pageSize,
						params, nid, param);
		List<FormInfo> list = result.getItems();

		// A null list leaves the cache untouched and is returned as is. A non-null list, even an
		// empty one, first deletes every row for this module and enterprise, so an empty result
		// clears the module.
		if (null != list) {
			formInfoDao
					.queryBuilder()
					.where(FormInfoDao.Properties.Moduleid.eq(moduleId),
							FormInfoDao.Properties.Entid.eq(AppContextBase
									.getInstance().getEnterpriseNo()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			// Stamps moduleId on each item so the delete above and the moduleId query in
			// loadFormItemList find these rows later.
			for (FormInfo i : list) {
				i.setModuleid(moduleId);
			}
			formInfoDao.insertOrReplaceInTx(list);
			// Resets to an empty string the value stored under a key built from the enterprise
			// number and moduleId.
			String offset_key = "DynaFormModel-"
					+ AppContextBase.getInstance().getEnterpriseNo() + "-"
					+ moduleId;
			PreferenceModel.getInstance().setValue(offset_key, "");
		}
		return list;
	}

	/**
	 * loadFormItemList
	 * 
	 * @param moduleId
	 * @param seq
	 * @param params
	 * @param nid
	 * @param isfetch
	 * @param param
	 * @return
	 */
	public List<FormInfo> loadFormItemList(long moduleId, long seq,
			String params, String nid, boolean isfetch, String param) {
		// 是否取网络
		if (isfetch) {
			// The job is only queued, not awaited, so the list returned below reflects the cache
			// as it was before that fetch.
			fetchFormJob(moduleId, seq, params, nid, param);
		}
		// A positive seq selects by formid, otherwise by moduleid. Both branches drop DELETED
		// rows, limit results to the current enterprise, and sort by localid ascending.
		if (seq > 0) {
			return formInfoDao
					.queryBuilder()
					.where(FormInfoDao.Properties.Formid.eq(seq),
							FormInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
							FormInfoDao.Properties.Entid.eq(AppContextBase
									.getInstance().getEnterpriseNo()))
					.orderAsc(FormInfoDao.Properties.Localid).list();
		} else {
			return formInfoDao
					.queryBuilder()
					.where(FormInfoDao.Properties.Moduleid.eq(moduleId),
							FormInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
							FormInfoDao.Properties.Entid.eq(AppContextBase
									.getInstance().getEnterpriseNo()))
					.orderAsc(FormInfoDao.Properties.Localid).list();
		}
	}

}
