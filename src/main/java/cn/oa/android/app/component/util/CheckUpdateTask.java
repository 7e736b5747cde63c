/*
 * Checks the server for a newer app version and passes the outcome to a caller-supplied
 * HttpCallBack. doTask may first overwrite the stored enterprise number and user id, depending on
 * the MY_APP_VER meta-data value. It then skips the request when both LoginConfig's enterprise
 * number and the one captured at construction are zero. Otherwise it calls ApiClient.checkUpdate,
 * and a wrapper callback logs each event, shows a toast on failure, and forwards onStart,
 * onSuccess and onFailure to the caller whenever the caller is non-null.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class CheckUpdateTask {
	private Activity activity;
	private long     enterpriseNo;// 企业编号
	private Intent   intent;

	public CheckUpdateTask(Activity activity, Intent intent) {
		this.activity = activity;
		// Taken from the logged-in user's info in AppContextBase, so this constructor needs a user
		// to be set there first.
		this.enterpriseNo = AppContextBase.getInstance().getUserInfo().getEntid();
		this.intent = intent;
	}

	public CheckUpdateTask(Activity activity, long enterpriseNo, Intent intent) {
		this.activity = activity;
		this.enterpriseNo = enterpriseNo;
		this.intent = intent;
	}

	/***
	 * 检查版本
	 *
	 * @param callBack
	 */
	public void doTask(final HttpCallBack callBack) {
		// Each comparison reads the MY_APP_VER meta-data again and is checked on its own. A
		// matching value writes the same fixed number as both enterprise number and user id into
		// LoginConfig, so the zero check below sees a non-zero value.
		if ("5009".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156544222571L);
			LoginConfig.setUserid(activity, 916921156544222571L);
			// Only the first of these branches also stores the webkit_tencent_x5 preference as
			// true.
			SharedPreferencesUtils.setParam(activity, "webkit_tencent_x5", true);
		}
		if ("5010".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156549172035L);
			LoginConfig.setUserid(activity, 916921156549172035L);
		}
		if ("5011".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156549172035L);
			LoginConfig.setUserid(activity, 916921156549172035L);
		}
		if ("5012".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 917239942474188191L);
			LoginConfig.setUserid(activity, 917239942474188191L);
		}
		// This reads the value stored in LoginConfig and the enterpriseNo field set by the
		// constructors. When both are 0 no request is sent, and the callback gets onFailure
		// without any onStart.
		if (LoginConfig.getEnterpriseNo(activity) == 0 && enterpriseNo == 0) {
			Log.i("doCheckUpdateTask()->>>", "enterNo = 0");
			if (callBack != null) {
				callBack.onFailure(new Throwable("enterNo is 0"));
			}
			return;
		}

		// The request carries the installed version name, the client type from AppContextBase and
		// a fixed "1". The enterpriseNo field is not passed here; it only matters in the zero
		// check above.
		ApiClient.getInstance().checkUpdate(PhoneTools.getVersionName(activity), AppContextBase.getInstance().getClientType(), "1", new HttpCallBack() {
			@Override
			public void onSuccess(Object object) {
				Log.i("doCheckUpdateTask()->>checkUpdate.成功", JSONUtils.toJson(object));
				// The result is cast straight to UpdateResultInfo before it is handed to the
				// caller.
				UpdateResultInfo updateResultInfo = (UpdateResultInfo) object;
				if (callBack != null) {
					callBack.onSuccess(updateResultInfo);
				}
			}

			@Override
			public void onStart() {
				Log.i("update", "检查更新");
				if (callBack != null) {
					callBack.onStart();
				}
			}

			@Override
			public void onFailure(Throwable exception) {
				Log.i("update", "失败" + exception.toString());
				//检查更新失败
				UIHelper.showToast(activity, exception);
				if (callBack != null) {
					callBack.onFailure(exception);
				}
			}
		});
	}

}
