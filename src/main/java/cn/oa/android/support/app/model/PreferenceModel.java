/*
 * Stores string key-value settings in a table through a lazily created singleton. Each row is tied
 * to the enterprise and user numbers read from AppContextBase at call time. Reads look a key up as
 * a unique row and fall back to a default when none exists, and getLong parses that text as a
 * number. setValue updates or creates the row for a key. The set…UpdateTimeDefault methods reset
 * value to "0" and uptime to 0 in bulk for rows picked by user or enterprise.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.PreferenceInfo;
import cn.oa.android.support.app.dao.PreferenceInfoDao;

import java.util.List;

/**
 * PreferenceModel
 * 按企业与用户存储键值配置
 */
public class PreferenceModel {

	private static PreferenceModel instance;

	private static final String lastUpdateVersionKey = "last_update_version";

	private PreferenceInfoDao preferenceInfoDao;

	private PreferenceModel() {
		// The DAO comes from the session held by AppContextBase, so that context must exist before
		// the first getInstance call.
		preferenceInfoDao = AppContextBase.getInstance().getDaoSession().getPreferenceInfoDao();
	}

	public static PreferenceModel getInstance() {
		if (instance == null) {
			instance = new PreferenceModel();
		}
		return instance;
	}

	public String getLastUpdateVersion() {
		// Uses the same lookup as loadInfo with the fixed key, and returns an empty string when no
		// row exists.
		PreferenceInfo info = preferenceInfoDao.queryBuilder().where(PreferenceInfoDao.Properties.Key.eq(lastUpdateVersionKey),PreferenceInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),PreferenceInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).unique();
		return info == null ? "" : info.getValue();
	}
	
	public long getLong(String key,long defaultValue){
		long result;
		// A missing or empty value gives defaultValue. Text that does not parse, such as "abc",
		// also gives defaultValue and prints the trace, while "42" gives 42.
		String string = getValue(key, "");
		if(StringUtil.isEmpty(string)){
			result = defaultValue;
		}else{
			try{
				result = Long.parseLong(string);
			}catch(Exception e){
				result = defaultValue;
				e.printStackTrace();
			}
		}
		
		return result;
	}

	public String getValue(String key, String defaultValue) {
		PreferenceInfo info = loadInfo(key);
		return info == null ? defaultValue : info.getValue();
	}

	public PreferenceInfo loadInfo(String key) {
		return preferenceInfoDao.queryBuilder().where(PreferenceInfoDao.Properties.Key.eq(key),PreferenceInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),PreferenceInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).unique();
	}

	public void setLastUpdateVersion(String newVersion) {
		// Unlike setValue, this builds a new entity without loading the existing row and sets no
		// cid, crtime or state.
		PreferenceInfo info = new PreferenceInfo();
		info.setKey(lastUpdateVersionKey);
		info.setValue(newVersion);
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		preferenceInfoDao.insertOrReplace(info);
	}

	/**
	 * 去掉所有非本公司的更新时间
	 */
	@Deprecated
	public void setOtherEntUpdateTimeDefault(long time) {
		long currentEntId = AppContextBase.getInstance().getEnterpriseNo();
		// Selects rows of every other enterprise, for all users.
		List<PreferenceInfo> infos = preferenceInfoDao.queryBuilder().where(PreferenceInfoDao.Properties.Entid.notEq(currentEntId)).list();
		if (infos == null || infos.size() == 0) {
			return;
		}
		for (PreferenceInfo info : infos) {
			info.setUptime(0);
			info.setValue("0");
		}
		preferenceInfoDao.insertOrReplaceInTx(infos);
	}

	public void setOtherUpdateTimeDefault(){
		long currentUserId = AppContextBase.getInstance().getUserNo();
		// Selects rows of every user except the current one, in any enterprise.
		List<PreferenceInfo> infos = preferenceInfoDao.queryBuilder().where(PreferenceInfoDao.Properties.Userid.notEq(currentUserId)).list();
		if (infos == null || infos.size() == 0) {
			return;
		}
		for (PreferenceInfo info : infos) {
			info.setUptime(0);
			info.setValue("0");
		}
		preferenceInfoDao.insertOrReplaceInTx(infos);
	}
	
	public void setOwnUpdateTimeDefault(){
		long currentEntId = AppContextBase.getInstance().getEnterpriseNo();
		long currentUserId = AppContextBase.getInstance().getUserNo();
		// After this reset the current user's values read as "0", so getLong returns 0 rather than
		// its default.
		List<PreferenceInfo> infos = preferenceInfoDao.queryBuilder().where(PreferenceInfoDao.Properties.Userid.eq(currentUserId), PreferenceInfoDao.Properties.Entid.eq(currentEntId)).list();
		if (infos == null || infos.size() == 0) {
			return;
		}
		for (PreferenceInfo info : infos) {
			info.setUptime(0);
			info.setValue("0");
		}
		preferenceInfoDao.insertOrReplaceInTx(infos);
	}

	public void setValue(String key, String value) {
		// An existing row is updated in place. A new row gets a generated cid, the creation time
		// and NORMAL state.
		PreferenceInfo info = loadInfo(key);
		if (info == null) {
			info = new PreferenceInfo();
			info.setCrtime(System.currentTimeMillis());
			info.setKey(key);
			info.setCid(cn.oa.android.support.app.util.StringUtil.getLongUUID());
			info.setState(AppData.Status.NORMAL.value());
			info.setUserid(AppContextBase.getInstance().getUserNo());
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		}
		info.setUptime(System.currentTimeMillis());
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setValue(value);
		preferenceInfoDao.insertOrReplaceInTx(info);
	}

}
