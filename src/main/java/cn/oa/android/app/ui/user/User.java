/*
 * Provides static helpers over one private SharedPreferences file named by PREFS_NAME from
 * LoginConfig. It stores the agent profile as JSON, the login token and its expiry, activity
 * times, a first-run date and several server URLs. Every setter opens an editor and commits
 * synchronously, so the value is on disk when the setter returns, and the boolean setters hand
 * back commit's success. getLoginToken ties several helpers together: once the stored expiry has
 * passed it renews the token over the network, saves it through saveLoginToken, which also resets
 * the shared request headers, and then reads the token back from preferences.
 */
package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.api.AppData;
import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

/**
 * 坐席信息存储辅助类.
 */
public class User extends LoginConfig {

	/**
	 * 后台返回的坐席信息存于SharedPreference的key值
	 */
	public final static String KEY_OBJECT = "key_object";
	/**
	 * The token and its expiry are stored under separate keys; getLoginToken compares the expiry
	 * with System.currentTimeMillis, so the expiry must be kept in epoch milliseconds.
	 */
	public final static String LOGIN_TOKEN_KEY = "login_token";
	
	public final static String LOGIN_TOKEN_EXPIRED_KEY = "login_token_expired";
	public final static String UPGRADE_URL_KEY = "upgrade_url";
	public final static String PERSONAL_URL_KEY = "personal_url";

	/**
	 * 是否第一次执行
	 */
	public static boolean isTheFirstTime(Context context) {
		// Calls setHaveTheFirstTime first, so a missing marker date is written before it is read
		// below.
		setHaveTheFirstTime(context);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String fDate = DateUtil.getCurrentDate(DateUtil.DATE_PATTERN);
		String tDate = sp.getString("first_run_2", "");
		Log.d("isTheFirstTime:fDate:"+fDate+",tDate:"+tDate);
		if(StringUtil.isEmpty(tDate)){
			return true;
		}else{
			// The answer comes from DateUtils.compareDate applied to the stored marker date and
			// today's date, both formatted with DATE_PATTERN.
			return DateUtils.compareDate(tDate, fDate);
		}
	}
	
	public static boolean setHaveTheFirstTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String tDate = sp.getString("first_run_2", "");
		if(StringUtil.isEmpty(tDate)){
			SharedPreferences.Editor editor = sp.edit();
			// Writes the date 30 days from now: 2592000 seconds times 1000 gives 2,592,000,000 ms.
			// Both operands are long because the product would overflow int, whose maximum is
			// 2,147,483,647.
			editor.putString("first_run_2", DateUtils.getDateStrFromTimeMillis(DateUtil.currentTimeMillis() + 2592000L * 1000L, DateUtil.DATE_PATTERN));
			return editor.commit();
		}else{
			// An existing marker is never moved, so the 30-day date is fixed by the first call.
			return true;
		}
	}
	
	public static boolean put(Context context, String attr, String val) {
		Log.d("key: "+attr, " ;value: "+val);
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString(attr, val);
		return e.commit();
	}

	public static <T extends BaseInfo> void saveObject(Context context, T obj) {
		// A null object throws at once instead of storing anything; otherwise the new JSON
		// replaces whatever was stored under KEY_OBJECT.
		if (obj == null) {
			throw new RuntimeException("obj is null");
		}
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString(KEY_OBJECT, cn.oa.android.lib.util.JSONUtils.toJson(obj));
		e.commit();

	}

	public static void setNotifyClickedContent(Context context, String content) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString("notify_clicked_content", content);
		e.commit();

	}

	public static void setLastActivedTime(Context context, long time) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putLong(AppData.getLastActivedTimeKey(), time);
		e.commit();

	}

	/**
	 * 获取当前保存的坐席信息
	 *
	 * <p>并通过反射返回对应类型的对象</p>
	 *
	 * @param context
	 *            当前上下文
	 * @param clazz
	 *            目标类型
	 * @return 通过反射构建的对象
	 */
	public static <T> T getObject(Context context, Class<T> clazz) {
		String str = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_OBJECT, "");
		T obj = null;
		try {
			obj = cn.oa.android.lib.util.JSONUtils.fromJson(str, clazz);
			return obj;
		} catch (Exception e) {
		}
		// Any parse exception is swallowed and null is returned, so callers must be ready for
		// null.
		return obj;
	}

	public static boolean setAppGuideConfig(Context context, String resData) {

		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString("app_guide_config", resData);
		return e.commit();
	}

	public static String getAppGuideConfig(Context context) {

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString("app_guide_config", "");
	}

	public static boolean setAppGuideTo(Context context, boolean flag) {

		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putBoolean("app_guide_report", flag);
		return e.commit();
	}

	public static boolean isAppGuideTo(Context context) {

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean("app_guide_report", false);
	}

	public static long getLastActivedTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getLong(AppData.getLastActivedTimeKey(), 0);
	}

	public static void setActiveExpiredTime(Context context, int time) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putInt(AppData.getRefActiveExpiredTime(), time);
		e.commit();
	}

	public static int getActiveExpiredTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getInt(AppData.getRefActiveExpiredTime(), 0);
	}

	public static boolean isActiveExpired(Context context) {
		Long lastActived = getLastActivedTime(context);
		int expiredTime = getActiveExpiredTime(context);
		// The expiry time is in minutes; zero or less, which is also the default when nothing is
		// set, turns the check off.
		if (expiredTime <= 0) {
			return false;
		}
		// A lastActived of 0 means no activity was recorded and never counts as expired. With
		// expiredTime 30 the limit is 30 * 60 * 1000 = 1,800,000 ms after the last recorded
		// activity.
		if (lastActived > 0 && System.currentTimeMillis() - lastActived > expiredTime * 60 * 1000) {
			return true;
		}
		return false;
	}

	public static String getNotifyClickedContent(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString("notify_clicked_content", "");
	}

	public static void setUploadImageApi(Context context, String url) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString("upload_image_api", url);
		e.commit();
	}

	public static String getUploadImageApi(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString("upload_image_api", "");
	}

	public static void setUpGradeApi(Context context, String url) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString(UPGRADE_URL_KEY, url);
		e.commit();
		// Saving the upgrade URL also records privacy agreement as true.
		savePrivacyAgree(context, true);
	}

	public static String getUpGradeApi(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to AppSettings.defaultLoginUrl when nothing has been saved.
		return sp.getString(UPGRADE_URL_KEY, AppSettings.defaultLoginUrl);
	}

	public static void savePrivacyAgree(Context context, Boolean agree) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putBoolean("oa_cn_privacy", agree);
		e.commit();
	}

	public static Boolean getPrivacyAgree(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean("oa_cn_privacy", false);
	}

	public static String getLoginToken(Context context) {
	    // The stored expiry defaults to 0, so when none has been saved the first call always tries
	    // a renewal.
	    if(System.currentTimeMillis() > getLoginTokenExpired(context)) {
	        try {
				// The renewal runs on the caller's thread and its result is used at once, so the
				// caller waits for it.
				Object reToken = ApiClient.getInstance().syncRenewToken();
				// the response carries the token itself, so it is not written to the log
				Log.d("getLoginToken.reToken received");
				// The response text is parsed twice: once for the "expired" long and once for the
				// "token" string, which defaults to empty.
				Long tokenExpired = JSONUtils.getJsonLong(reToken.toString(), "expired");
				String strToken = cn.oa.android.lib.util.JSONUtils.getString(reToken.toString(), "token", "");
				saveLoginToken(context, strToken, tokenExpired);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(LOGIN_TOKEN_KEY, "");
	}

	public static Long getLoginTokenExpired(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getLong(LOGIN_TOKEN_EXPIRED_KEY, 0);
	}

	public static void saveLoginToken(Context context, String token, long expired) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString(LOGIN_TOKEN_KEY, token);
		e.commit();
		saveLoginTokenExpired(context, expired);
		// The shared header map is cleared before the token is added, so Authorization becomes its
		// only entry and any other headers placed there are dropped.
		cn.oa.android.lib.global.AppData.mHeaderMap.clear();
		cn.oa.android.lib.global.AppData.mHeaderMap.put("Authorization", token);
	}
	public static void saveLoginTokenExpired(Context context, Long expired) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putLong(LOGIN_TOKEN_EXPIRED_KEY, expired);
		e.commit();
	}

	public static String getPersonalUrl()
	{
		// Uses the instance from AppContextBase.getInstance() instead of a passed context, so it
		// can be called without one; the default comes from AppSettings.getAppLoginUrl.
		Context context = AppContextBase.getInstance();
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(PERSONAL_URL_KEY, AppSettings.getAppLoginUrl(context));
	}

	public static void savePersonalUrl(String url)
	{
		Context context = AppContextBase.getInstance();
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString(PERSONAL_URL_KEY, url);
		e.commit();
	}
}
