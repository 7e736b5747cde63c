/*
 * Adapts an HTTP request to an ActivityBase screen: a progress dialog is shown when the request
 * starts and removed on either outcome.
 */
package cn.oa.android.support.app.component;

import android.app.Activity;
import android.text.TextUtils;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 手机认证与认证变更申请的提交结果：成功时以 RESULT_OK 关闭界面，失败时提示服务器消息。
 */
class AuthCallBack extends HttpCallBack {
	private final ActivityBase activity;

	AuthCallBack(ActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showProgressDialog();
	}

	@Override
	public void onSuccess(Object result) {
		activity.removeProgressDialog();
		ResultInfo info = (ResultInfo) result;
		// Any server message is shown whether or not the result is a success; only a success sets
		// RESULT_OK and finishes the screen.
		if (!TextUtils.isEmpty(info.getMessage())) {
			activity.showToast(info.getMessage());
		}
		if (info.isSuccess()) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public void onFailure(Throwable t) {
		activity.removeProgressDialog();
		activity.showToast(t.getMessage());
	}
}
