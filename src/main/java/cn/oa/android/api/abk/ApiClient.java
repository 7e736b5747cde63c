/*
 * Singleton HTTP client for the ABK login, company-selection login, employee info and token
 * refresh requests. Each login method checks whether the app is an H5 app; if so it builds its own
 * request to a path under fullComUrl, otherwise it hands the call to the parent AfinalClient.
 * getComApiUrl supplies the base address, preferring a COM_LOGIN_URL meta-data value over the app
 * login URL. The single instance is reached only through getInstance.
 */
package cn.oa.android.api.abk;

import android.app.Activity;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.parsers.abk.ResultInfoParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;

public class ApiClient extends AfinalClient {

	private static final String URL_ABK_USER_LOGIN = "/sys/user/login";

	private static final String URL_ABK_USER_INFO = "/ent/employee/info";

	private static final String URL_ABK_RENEW_TOKEN = "/sys/user/refreshToken";// 刷新token

	private static final String URL_ABK_SELENT_LOGIN = "/sys/user/selEnt/login";

	/** ABK统一用此方法登陆 */
	@Override
	public void login(Activity context, final String phone, String pwd, String identify, String curver, String entkey, String certdata, String extdata, HttpCallBack listener) {
		// Failures while clearing cache and cookies are only printed, so login still goes ahead.
		try {
			PhoneTools.clearCacheAndCookies(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The H5 branch sends only the login name, password and lgType, and ignores identify,
		// curver, entkey, certdata and extdata.
		if (AppSettings.ClientVer.isH5App(context.getApplicationContext())) {
			AjaxParams params = new AjaxParams();
			params.put("loginName", phone);
			params.put("password", pwd);
			params.put("lgType", 3);
			fh.post(fullComUrl(URL_ABK_USER_LOGIN), params, null, listener);
		} else {
			// Exceptions thrown by the parent login are printed and not rethrown to the caller.
			try {
				super.login(context, phone, pwd, identify, curver, entkey, certdata, extdata, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 选择公司登陆 */
	@Override
	public void comLogin(Activity context, String comApi, long puserid, long entid, String identify, String curver, String key, HttpCallBack listener) {

		// The H5 branch sends a GET with only puserid and entid, and ignores comApi, identify,
		// curver and key.
		if (AppSettings.ClientVer.isH5App(context.getApplicationContext())) {
			AjaxParams params = new AjaxParams();
			params.put("puserid", puserid);
			params.put("entid", entid);
			fh.get(fullComUrl(URL_ABK_SELENT_LOGIN), params, null, listener);

		} else {
			super.comLogin(context, comApi, puserid, entid, identify, curver, key, listener);
		}

	}

	public void getUserInfo(HttpCallBack callBack) {
		fh.get(fullComUrl(URL_ABK_USER_INFO), null, new ResultInfoParser(), callBack);
	}

	/**
	 * Synchronous call that returns the raw response object; any failure is thrown to the caller
	 * as a Throwable.
	 */
	public Object syncRenewToken() throws Throwable {
		return fh.getSync(fullComUrl(URL_ABK_RENEW_TOKEN));
	}

	/**
	 * A non-empty COM_LOGIN_URL meta-data value wins, and it is read twice; an empty or missing
	 * one falls back to the app login URL.
	 */
	@Override
	public String getComApiUrl() {

		// 判断是否指定了全局的COM_LOGIN_URL
		if (!StringUtil.isEmpty(AppSettings.getMetaDataValue(AppContextBase.getInstance(), "COM_LOGIN_URL", ""))) {
			return AppSettings.getMetaDataValue(AppContextBase.getInstance(), "COM_LOGIN_URL", "");
		}

		return AppSettings.getAppLoginUrl(AppContextBase.getInstance());

	}

	private ApiClient() {
	}

	/**
	 * JVM class initialisation creates INSTANCE once, the first time getInstance touches Holder.
	 */
	private static final class Holder {
		public static final ApiClient INSTANCE = new ApiClient();
	}

	public static ApiClient getInstance() {
		return Holder.INSTANCE;
	}

}
