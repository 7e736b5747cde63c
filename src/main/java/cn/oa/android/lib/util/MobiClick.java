/*
 * Abstract contract for an analytics and error-reporting backend. Concrete subclasses are set up
 * either with an app key, channel, device type and version, or with a log level and upload URL.
 * They then receive activity lifecycle callbacks, page start and end events, and error reports.
 * The existing method comments give the order: preInit in the launching activity, onCreate in the
 * main one, onResume paired with onPause for each tracked activity, and onKillProcess at exit.
 */
package cn.oa.android.lib.util;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * MobClick 配置接口
 */
public abstract class MobiClick {
    /**
     * Values for the deviceType argument of the first init.
     */
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public abstract void init(Context context, String appKey, String
            channelId, int deviceType, String appversion);

    public abstract void init(Context context, int logLevel, String uploadUrl);

    public abstract void updateOnlineConfig(Activity activity);

    /**
     * 在程序启动Activity的OnCreate方法中调用preInit方法。
     */
    public abstract void preInit(Context context, String uploadUrl, String appKey);

    /**
     * 在要统计页面的Activity的OnResume方法中调用，
     * 在对应的OnPause方法中也要调用onPause方法
     */
    public abstract void onResume(Activity activity);

    /**
     * 与onResume对应，在Activity的OnPause方法中调用
     */
    public abstract void onPause(Activity activity);

    /**
     * 在程序的主Activity的OnCreate方法中调用
     */
    public abstract void onCreate(Activity context);

    /** 在程序退出时调用 **/
    public abstract void onKillProcess(Context context);

    /**
     * 上传异常数据
     * @param info
     */
    public abstract void reportCustomError(JSONObject info);

    /**
     * Declares throws Exception, so callers must handle or rethrow a reporting failure.
     */
    public abstract void reportHttpError(String url, String requestType,
                                         Throwable e) throws Exception;

    /** 设置调试模式 **/
    public abstract void setDebugMode(Boolean debug);

    /** 设置页面自动采集模式 **/
    public abstract void setPageCollectionAutoMode();

    public abstract void onPageStart(String pageName);

    public abstract void onPageEnd(String pageName);

    public abstract void openActivityDurationTrack(Boolean debug);
}
