/*
 * Reads and writes app settings in Android SharedPreferences: mostly in the "share_date" file, and
 * in the inherited PREFS_NAME file for notification clicks. setParam and getParam choose the typed
 * accessor from the runtime class of the value or the default. The signature path is keyed by the
 * enterprise and user number from AppContextBase, and the message-count keys come from string
 * resources formatted with those same numbers. User feature info is cached as JSON. The loader
 * either answers from that cache, or clears it, fetches from ApiClient, stores a successful reply
 * and posts an UpdateBleMacEvent.
 */
package cn.oa.android.app.component.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.app.component.types.event.UpdateBleMacEvent;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

import java.io.File;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtils extends LoginConfig {
    
    /**
     * The file used by every method here except the notification-click pair, which use the
     * inherited PREFS_NAME.
     */
    private static final String SHARE_DATA_NAME = "share_date";

    // 是否已经检查过新版本
    public static final String HAD_CHECKED_UPDATE = "had_checked_update";

    // 用户选择的进入企业的信息
    public static final String SELECT_ENTER_INFO = "SELECT_ENTER_INFO";

    // 系统消息数量
    public static final String SYS_MESSAGE_NUM = "sys_messgae_num";

    // 个人消息数量
    public static final String PMS_MESSAGE_NUM = "pms_message_num";

    // 登录方式选择管理员登录还是员工登录MANAGER_LOGIN、STAFF_LOGIN
    public static final String LOGIN_TYPE_FLAG = "login_type_flag";

    // 使用证书登录的密码
    public static final String LOGIN_CERTIFICATE_PSW = "login_certificate_psw";

    // 使用证书登录的用户名
    public static final String CERTIFICATE_USERNAME = "certificate_username";

    // 用于证书登录
    public static final String OA_AUTH_CODE = "oa_auth_code";
    public static final String OA_NTKO_CODE = "oa_ntko_code";
    public static final String OA_WPS_CODE = "oa_wps_code";
    public static final String OA_CODE_EXPIRATION_TIME = "oa_code_expiration_time";
    public static final String OA_CODE_REFRESH_TIME = "oa_code_refresh_time";

    // 外理是否使用腾讯x5内核
    public static final String WEBKIT_TENCENT_X5 = "webkit_tencent_x5";

    /**
     * H5地址被修改过，若有http则直接使用，否则用H5进行拼接
     */
    public static final String WEB_H5_URL = "web_h5_url";

    /**
     * 按值的类型保存参数
     */
    public static void setParam(Context context, String key, Object object) {

        // getSimpleName decides the accessor, so object must be non-null. Only String, Integer,
        // Boolean, Float and Long are stored; any other type leaves the editor empty, and commit
        // still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes to disk before returning.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's class picks the accessor: a default of 0L reads a long, while 0 reads an
        // int. A default of any other type returns null. Reading a key saved as a different type
        // throws ClassCastException from SharedPreferences.
        String type = defaultObject.getClass().getSimpleName();

        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 设置我的签名
     */
    public static void saveMySign(Context context, String filePath) {
        // Only the path of an existing file is saved; otherwise any earlier entry stays as it was.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The key is user_sign_<enterprise>_<user>; for example, enterprise 12 and user 34 give
        // user_sign_12_34, so each account keeps its own path.
        edit.putString(String.format("user_sign_%d_%d", AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance().getUserNo()), filePath);

        edit.commit();
    }

    /**
     * 获得上次保存的签名
     */
    public static String getMySign(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when the current account has never saved a path.
        return sp.getString(String.format("user_sign_%d_%d", AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance().getUserNo()), "");
    }

    /**
     * 保存通知被点击时的内容
     */
    public static void setNotifyClickedContent(Context context, String content) {
        // This pair uses the inherited PREFS_NAME file, not share_date, so both methods must keep
        // using the same file.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("notify_clicked_content", content);

        edit.commit();
    }

    /**
     * 获取通知被点击时的内容
     */
    public static String getNotifyClickedContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString("notify_clicked_content", "");
    }

    /**
     * 保存用户特征信息
     */
    public static void setUserFeatureInfo(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user_feature", info);

        edit.commit();
    }

    /**
     * 从本地读取用户特征信息
     */
    public static UserFeatureInfo getUserFeatureInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        String localResultJson = sp.getString("user_feature", "");
        // Empty means the info was never saved or was cleared with an empty string. Text that
        // fails the JSON check, or a parse exception, also yields null.
        if (StringUtil.isEmpty(localResultJson)) {
            return null;
        }
        try {
            if (cn.oa.android.support.app.util.StringUtil.isGoodJson(localResultJson)) {
                return JSONUtils.fromJson(localResultJson, UserFeatureInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户特征信息
     *
     * @param clearLocalFirst  是否先清除本地保存的信息并从服务器获取
     * @param requestBleMac    是否请求蓝牙mac
     */
    public static void getUserFeatureInfo(final Context context, Boolean clearLocalFirst,
                                  final Boolean requestBleMac, final HttpCallBack callBack) {
        Log.d("getUserFeatureInfo:", ",clearLocalFirst=" + clearLocalFirst + ",requestBleMac=" + requestBleMac);

        // Emptying the cache makes the local read below return null, and the method goes on to ask
        // the server. clearLocalFirst must be non-null, because it is unboxed here.
        if (clearLocalFirst) {
            // 清空本地保存的信息
            setUserFeatureInfo(context, "");
        }

        // 从本地读取
        UserFeatureInfo info = getUserFeatureInfo(context);
        // Without clearLocalFirst no request is made. The cached info goes to onSuccess, or a bare
        // Throwable goes to onFailure when the cache is empty or unreadable.
        if (!clearLocalFirst) {
            if (info != null) {
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            } else {
                if (callBack != null) {
                    callBack.onFailure(new Throwable());
                }
            }
            return;
        }

        ApiClient.getInstance().getUserFeature(new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                UserFeatureInfo info = (UserFeatureInfo) o;
                Log.d("getUserFeatureInfo info:" + JSONUtils.toJson(info));
                // The caller receives the reply before its result check, so it also sees replies
                // that report failure. Such replies are neither cached nor followed by an event.
                if (callBack != null) {
                    callBack.onSuccess(info);
                }

                if (!info.getResultInfo().isSuccess()) {
                    return;
                }

                // Stored as JSON so the local reader above can parse it back with JSONUtils.
                String result = JSONUtils.toJson(info);

                // 保存到本地
                setUserFeatureInfo(context, result);

                // Posts event code 1 with an empty value when requestBleMac is set. Otherwise it
                // posts code 2 with the server's blemac, which may be empty.
                if (requestBleMac) {
                    // 需要更新蓝牙标签
                    AppContextBase.getInstance().getEventBus().post(new UpdateBleMacEvent(1, ""));
                } else {
                    // 不更新蓝牙标签，可为空
                    AppContextBase.getInstance().getEventBus().post(new UpdateBleMacEvent(2, info.getBlemac()));
                }
            }

            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onFailure(t);
                }
            }
        });
    }

    /**
     * Formats the personal-message key resource with the current enterprise and user number,
     * giving each account a separate key.
     */
    public static final String getPmsMessage() {
        return String.format(AppContextBase.getInstance().getString(R.string.shared_pref_pms_messgae),
                AppContextBase.getInstance().getEnterpriseNo(),
                AppContextBase.getInstance().getUserNo());
    }

    /**
     * The same per-account formatting, applied to the system-message key resource.
     */
    public static final String getSysMessgae() {
        return String.format(AppContextBase.getInstance().getString(R.string.shared_pref_sys_messgae),
                AppContextBase.getInstance().getEnterpriseNo(),
                AppContextBase.getInstance().getUserNo());
    }

}
