package cn.oa.android.support.app.im.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.event.SessionEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * 按登录用户保存的 IM 会话配置：会话置顶、消息免打扰
 */
public class ConfigurationSp {
    private static final String TOP_SESSION_KEY = "top_session_set";

    private static ConfigurationSp instance;
    private static long currentUserId;

    private SharedPreferences sharedPreferences;

    public static enum CfgDimension {
        NOTIFICATION
    }

    private ConfigurationSp(Context context, long userId) {
        sharedPreferences = context.getSharedPreferences("im_configuration_" + userId, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigurationSp getInstance(Context context, long userId) {
        if (instance == null || currentUserId != userId) {
            instance = new ConfigurationSp(context.getApplicationContext() == null ? context
                    : context.getApplicationContext(), userId);
            currentUserId = userId;
        }
        return instance;
    }

    public boolean isTopSession(String sessionKey) {
        return getTopSessions().contains(sessionKey);
    }

    public void setSessionTop(String sessionKey, boolean isTop) {
        Set<String> topSessions = new HashSet<String>(getTopSessions());
        if (isTop) {
            topSessions.add(sessionKey);
        } else {
            topSessions.remove(sessionKey);
        }
        sharedPreferences.edit().putStringSet(TOP_SESSION_KEY, topSessions).commit();
        AppContextBase.getInstance().getEventBus().post(SessionEvent.SET_SESSION_TOP);
    }

    private Set<String> getTopSessions() {
        return sharedPreferences.getStringSet(TOP_SESSION_KEY, new HashSet<String>());
    }

    /**
     * @return 该会话在这一配置项上是否打开，如 NOTIFICATION 为 true 表示免打扰
     */
    public boolean getCfg(String key, CfgDimension dimension) {
        return sharedPreferences.getBoolean(dimension.name() + "_" + key, false);
    }

    public void setCfg(String key, CfgDimension dimension, boolean value) {
        sharedPreferences.edit().putBoolean(dimension.name() + "_" + key, value).commit();
    }
}
