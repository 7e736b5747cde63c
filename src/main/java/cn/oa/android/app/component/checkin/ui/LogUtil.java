/*
 * Forwards debug and info messages of the check-in screens unchanged to the shared Log helper.
 */
package cn.oa.android.app.component.checkin.ui;

import cn.oa.android.support.app.util.Log;

/**
 * 签到界面的调试日志，仅在调试模式下输出
 */
class LogUtil {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
