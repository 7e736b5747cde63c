package cn.oa.android.app.component.comment.ui;

import cn.oa.android.support.app.util.Log;

/**
 * Debug log of the comment screens, written to the app's log when debugging is on.
 */
class LogHelper {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
