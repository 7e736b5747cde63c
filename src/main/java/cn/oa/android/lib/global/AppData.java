/*
 * Process-wide static settings: a debug flag, a monitor flag, a shared header map, a log start
 * timestamp and a log level, with the first three set by the static initializer. RET groups string
 * keys and numeric result codes.
 */
package cn.oa.android.lib.global;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppData {
    public static boolean DEBUG;
    public static boolean mMonitorOpened;
    /**
     * The reference is final, but the map's contents stay mutable and are shared by every caller.
     */
    public final static Map<String, Object> mHeaderMap;
    public static long startLogTimeInMillis;
    public static int LogLevel = Log.DEBUG; // 日志等级

    static {
        DEBUG = true;
        mMonitorOpened = false;
        mHeaderMap = new HashMap<String, Object>();
    }

    public static class RET {
        public static String ATTR = "attr";
        public static String CODE = "code";
        public static String CONTENT = "content";
        public static String DATA = "data";
        // 调用API失败
        public static int ERROR = 1001;
        public static String ID = "id";
        public static String LIST = "list";
        public static  int NONE = 800;
        public static String RET = "ret";
        // 调用API成功
        public static int SUCCESS = 1000;
        public static String SYNC_TIME = "synctime";
        public static String TITLE = "title";
        public static String TOTAL = "total";
        public static String TYPE = "type";

        public RET() {
        }
    }
}
