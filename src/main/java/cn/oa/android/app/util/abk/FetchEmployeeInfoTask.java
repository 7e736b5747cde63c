/*
 * Fetches the signed-in user's employee record through the shared ApiClient, maps it into a
 * UserInfo, stores it in LoginConfig and the app context, then opens the home screen and finishes
 * the calling activity. The optional caller callback mirrors each stage: onStart is passed
 * through. Network or mapping failures show a toast and go to onFailure. An unsuccessful response
 * shows its message and goes to onSuccess with the raw ResultInfo. A fully mapped user goes to
 * onSuccess as the UserInfo.
 */
package cn.oa.android.app.util.abk;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.parsers.abk.json.EmployeeInfoParser;
import cn.oa.android.api.types.abk.EmployeeInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

public class FetchEmployeeInfoTask {
	private Activity activity;
	private Intent intent;

	public FetchEmployeeInfoTask(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public void doTask(final HttpCallBack callback) {
		ApiClient.getInstance().getUserInfo(new HttpCallBack() {

			@Override
			public void onStart() {
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailure(Throwable t) {
				UIHelper.showToast(activity, t);
				if (callback != null)
					callback.onFailure(t);
			}

			@Override
			public void onSuccess(Object data) {
				// The cast assumes the client always delivers a ResultInfo here; any other type
				// throws outside the try block below.
				ResultInfo result = (ResultInfo) data;
				Log.d("FetchEmployeeInfoTask.doLoginTask.result:"
						+ JSONUtils.toJson(result));
				if (result.isSuccess()) {
					// A missing "user" key yields an empty string, which is handed to the parser
					// unchanged.
					String user = JSONUtils.getString(result.getResData(),
							"user", "");
					Log.d("FetchEmployeeInfoTask.doLoginTask.result2:" + user);
					UserInfo ui = new UserInfo();
					// Any parse or storage exception is logged and reported through onFailure, and
					// navigation is skipped.
					try {
						EmployeeInfoParser employeeInfoParser1 = new EmployeeInfoParser();
						EmployeeInfo employeeInfo = employeeInfoParser1
								.parseData(user);
						ui.setAvatar(employeeInfo.getAvatar());
						ui.setUsername(employeeInfo.getName());
						// Long.valueOf and the intValue call below throw on bad or null values;
						// the catch block turns that into onFailure before anything is stored.
						ui.setPuserid(Long.valueOf(employeeInfo.getPuserId()));
						ui.setDepartmentId(employeeInfo.getPuserNo().intValue());// 用于存放用户编号
						ui.setDepartment(employeeInfo.getDeptName());
						ui.setEntid(Long.valueOf(employeeInfo.getEntId()));
						ui.setEntname(employeeInfo.getEntName());
						ui.setResultInfo(result);
						ui.setEntapi(LoginConfig.getEnterpriseAPI(activity));
						// The user id is saved separately from the UserInfo stored on the next
						// line, which also becomes the app-wide current user.
						LoginConfig.setUserid(activity,
								Long.valueOf(employeeInfo.getUserId()));
						LoginConfig.setUser(activity, ui);
						AppContextBase.getInstance().setUserInfo(ui);
						// Navigation happens before the caller's onSuccess, so by the time the
						// callback runs the activity is already finishing.
						cn.oa.android.app.util.UIHelper.goHome(activity);
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("FetchEmployeeInfoTask", e.getLocalizedMessage());
						UIHelper.showToast(activity, e);
						if (callback != null)
							callback.onFailure(e);
						return;
					}
					// Reached only when the whole try block completed; the caller receives the
					// built UserInfo, not the ResultInfo.
					if (callback != null)
						callback.onSuccess(ui);
				} else {
					// A rejected request is still reported through onSuccess, so callers must
					// check whether they got a UserInfo or a ResultInfo.
					UIHelper.showToast(activity, result.getMessage());
					if (callback != null)
						callback.onSuccess(result);
				}
			}

		});
	}

}
