/*
 * Links push-service registration to device registration on the server. registerPushService asks
 * XGPushManager for a token, saves it through LoginConfig, and posts it with
 * AfinalClient.saveDevice only when the user is online. A successful ResultInfo from that call
 * posts a PushEvent on the app event bus. onActivityStarted pulls a one-shot custom payload out of
 * the launching intent, and getToken reads back the saved token.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.component.types.event.PushEvent;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 消息推送注册：取得本机的推送令牌（设备 token），登录后把令牌登记到企业服务器（apisavedevice），
 * 登记成功时发出 PushEvent(71624)。令牌是推送服务（XGPushManager.registerPush）的应答，保存在本机。
 * 点击推送通知打开应用时，通知的自定义内容在启动 Intent 的 data（query 参数 custom）中。
 */
public class XGPushServiceHelper {
    public static final String TAG = "XGPushServiceHelper";

    /** 推送登记成功 */
    public static final int EVENT_REGISTER_OK = 71624;

    private static final String CUSTOM_KEY = "custom";

    public static void registerPushService(final Context context) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // String.valueOf turns a null data object into the text "null" instead of
                // throwing.
                LoginConfig.setDeviceToken(context, String.valueOf(data));
                Log.d(TAG, "push token ready");
                // The token is saved before the server call, so getToken returns it even when the
                // upload is skipped or fails.
                saveDevice(context, String.valueOf(data));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "push register failed:" + errCode + " " + msg);
            }
        });
    }

    private static void saveDevice(Context context, String token) {
        // When offline, the token stays only on the device; this method does not retry the upload.
        if (!LoginConfig.isOnline(context)) {
            return;
        }
        AfinalClient.getInstance().saveDevice(token, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object obj) {
                // The cast expects the client to deliver a ResultInfo; a null or unsuccessful
                // result posts no event.
                ResultInfo info = (ResultInfo) obj;
                if (info != null && info.isSuccess()) {
                    AppContextBase.getInstance().getEventBus().post(new PushEvent(EVENT_REGISTER_OK));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "saveDevice failed:" + t.getMessage());
            }
        });
    }

    /**
     * 界面由推送通知点击打开时返回通知的自定义内容（只返回一次），否则返回 null
     */
    public static String onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs (for example mailto:x) are rejected first, because Uri.getQueryParameter
        // throws UnsupportedOperationException on them.
        if (data == null || data.isOpaque()) {
            return null;
        }
        String custom = data.getQueryParameter(CUSTOM_KEY);
        if (StringUtil.isEmpty(custom)) {
            return null;
        }
        // Clearing the data makes later calls on the same intent return null, so the payload is
        // handed out once.
        intent.setData(null);
        return custom;
    }

    public static String getToken(Context context) {
        return LoginConfig.getDeviceToken(context);
    }
}
