/*
 * Reads and writes single typed values in one private preferences file. The runtime class of the
 * value, or of the default, picks which typed SharedPreferences call runs. The constants below are
 * the keys the IM code stores under.
 */
package cn.oa.android.support.app.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 用到的配置项，读写方式与 component 的 SharedPreferencesUtils 相同（同一个文件），
 * 写在 support 层里，IM 不依赖 app 层的组件
 */
public class SharedPreferencesUtils {

    private static final String SHARE_DATA_NAME = "share_date";

    /** 最近一条发送失败的消息（JSON），会话列表用它显示失败状态 */
    public static final String LAST_FAILED_MSG_KEY = "im_last_failed_msg";

    /** 好友在线状态列表（StatusNotifyInfo 的 JSON 数组） */
    public static final String STATUS_NOTIFY_KEY = "im_status_notify";

    /** 批量删除中的消息（JSON），删除成功后从聊天列表移除 */
    public static final String BATCH_REMOVE_MSG_KEY = "im_batch_remove_msg";

    /** 删除的是会话最新一条消息 */
    public static final String isLastRemoveKey = "im_is_last_remove";

    /** 撤回的是会话最新一条消息 */
    public static final String isLastWithdrawKey = "im_is_last_withdraw";

    /**
     * 按值的类型（String、Integer、Boolean、Float、Long）保存
     */
    public static void setParam(Context context, String key, Object object) {
        // Any other type, including null, writes nothing, but commit still runs; commit is
        // synchronous and blocks until the file is written.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }

    /**
     * 按默认值的类型读取；默认值类型不在上面五种之内时返回 null
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default decides which getter runs, so reading a key stored with another type, such
        // as getInt on a String, throws ClassCastException from SharedPreferences. A null default
        // returns null even when the key exists.
        SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
