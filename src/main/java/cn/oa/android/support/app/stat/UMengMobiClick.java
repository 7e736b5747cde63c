/*
 * Implements the MobiClick statistics interface by logging each call. A few flags shape the
 * output: either init marks the object initialised and onKillProcess clears that, page events are
 * logged only outside automatic page mode or in debug mode, and activity resume and pause logging
 * follows the duration-tracking flag. Error reports are also appended to the text log file through
 * LogWriter.
 */
package cn.oa.android.support.app.stat;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.lib.util.MobiClick;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.LogWriter;

import org.json.JSONObject;

/**
 * 统计接口的友盟实现。统计数据只写入本地日志，不向统计服务上报。
 */
public class UMengMobiClick extends MobiClick {

    private static final String TAG = "UMengMobiClick";

    private boolean debug;
    private boolean inited;
    private boolean autoPageMode;
    /**
     * Defaults to true, so resume and pause are logged until openActivityDurationTrack turns it
     * off.
     */
    private boolean activityDurationTrack = true;

    @Override
    public void init(Context context, String appKey, String channelId, int deviceType, String appversion) {
        inited = true;
        Log.d(TAG, "init appKey:" + appKey + ",channel:" + channelId + ",deviceType:" + deviceType);
    }

    @Override
    public void init(Context context, int logLevel, String uploadUrl) {
        inited = true;
        Log.d(TAG, "init logLevel:" + logLevel + ",uploadUrl:" + uploadUrl);
    }

    @Override
    public void updateOnlineConfig(Activity activity) {
        Log.d(TAG, "updateOnlineConfig:" + activity.getClass().getSimpleName());
    }

    @Override
    public void preInit(Context context, String uploadUrl, String appKey) {
        Log.d(TAG, "preInit:" + uploadUrl + "," + appKey);
    }

    @Override
    public void onResume(Activity activity) {
        if (activityDurationTrack)
            Log.d(TAG, "onResume:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onPause(Activity activity) {
        if (activityDurationTrack)
            Log.d(TAG, "onPause:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Activity context) {
        Log.d(TAG, "onCreate:" + context.getClass().getSimpleName());
    }

    @Override
    public void onKillProcess(Context context) {
        Log.d(TAG, "onKillProcess");
        // Only changes the "(not inited)" suffix on later onPageStart logs.
        inited = false;
    }

    @Override
    public void reportCustomError(JSONObject info) {
        String msg = "reportCustomError:" + (info == null ? "" : info.toString());
        Log.e(TAG, msg);
        // Written to the log file as well as to the log, so custom errors outlive the process.
        LogWriter.writeTxtToFile(msg);
    }

    @Override
    public void reportHttpError(String url, String requestType, Throwable e) throws Exception {
        String msg = "reportHttpError:" + url + "," + requestType + "," + (e == null ? "" : e.getMessage());
        Log.e(TAG, msg);
        LogWriter.writeTxtToFile(msg);
    }

    @Override
    public void setDebugMode(Boolean debug) {
        // A null Boolean counts as false.
        this.debug = debug != null && debug;
    }

    @Override
    public void setPageCollectionAutoMode() {
        autoPageMode = true;
    }

    @Override
    public void onPageStart(String pageName) {
        // Logged when automatic page mode is off, or in debug mode even when it is on.
        if (!autoPageMode || debug)
            Log.d(TAG, "onPageStart:" + pageName + (inited ? "" : " (not inited)"));
    }

    @Override
    public void onPageEnd(String pageName) {
        if (!autoPageMode || debug)
            Log.d(TAG, "onPageEnd:" + pageName);
    }

    @Override
    public void openActivityDurationTrack(Boolean debug) {
        // Despite the parameter name, this sets duration tracking; null or false turns resume and
        // pause logging off.
        this.activityDurationTrack = debug != null && debug;
    }
}
