/*
 * Switches debug mode by setting the global AppData.DEBUG flag and the shared logger's level in
 * the same call, so the two change together.
 */
package cn.oa.android.lib.util;

import android.util.Log;

import cn.oa.android.lib.global.AppData;

/**
 * 应用级开关
 */
public class AppUtil {

    /**
     * 调试模式：打开时输出调试日志，关闭时只留错误日志
     */
    public static void setDebug(boolean debug) {
        AppData.DEBUG = debug;
        Logger.getLogger().setLevel(debug ? Log.DEBUG : Log.ERROR);
    }
}
