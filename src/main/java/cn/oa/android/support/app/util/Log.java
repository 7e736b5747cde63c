/*
 * Wraps android.util.Log so that debug, info and warning output appears only when AppData.DEBUG is
 * true, while errors are always logged. Each one-argument method calls its two-argument form with
 * the shared "OA" tag. String.valueOf turns a null message into the text "null".
 */
package cn.oa.android.support.app.util;

import cn.oa.android.lib.global.AppData;

/**
 * 日志输出，仅在调试模式下输出
 */
public class Log {

    public static final String TAG = "OA";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppData.DEBUG)
            android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AppData.DEBUG)
            android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (AppData.DEBUG)
            android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Unlike the other levels, errors skip the DEBUG check and are logged in every build.
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
