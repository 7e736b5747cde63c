/*
 * Logging front end over the orhanobut Logger library. A single lazily created instance holds a
 * tag and a lock, and the static level sLevel gates every message before it is formatted. A call
 * such as d fills the format with its arguments in getInputString, then createMessage adds a
 * timestamp, the caller's file:line and the thread id, and the result goes to the library, whose
 * registered adapters decide where it is printed. The first getLogger call registers the console
 * adapter; disk adapters are added only on request.
 */
package cn.oa.android.lib.util;

import android.support.annotation.Nullable;
import android.util.Log;

import cn.oa.android.lib.global.AppData;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {
    /**
     * Shared instance, created by the first getLogger call; its tag is fixed from then on.
     */
    private static Logger sInstance;

    private String tag;

    private Lock lock;

    private Logger() {
        this.tag = "oaLogger";
        this.lock = new ReentrantLock();
    }

    public static synchronized Logger getLogger() {
        if (null == sInstance) {
            sInstance = new Logger();
            sInstance.addLogAdapter();
        }

        return sInstance;
    }

    /**
     * The class name becomes the tag only when this call creates the instance. If any getLogger
     * call came first, clazz is ignored and the existing tag is kept.
     */
    public static synchronized Logger getLogger(Class<?> clazz) {
        if (null == sInstance) {
            sInstance = new Logger();
            sInstance.tag = clazz.getSimpleName();
            sInstance.addLogAdapter();
        }

        return sInstance;
    }

    /**
     * Adds a library disk adapter that writes CSV lines with the library's default tag. Each call
     * registers one more adapter, and every registered adapter receives each message.
     */
    public void addDiskLogAdapter() {
        CsvFormatStrategy strategy = CsvFormatStrategy.newBuilder().build();
        LogAdapter logAdapter = new DiskLogAdapter(strategy);
        addLogAdapter(logAdapter);
    }

    public void addDiskLogAdapter(String tag) {
        CsvFormatStrategy strategy = CsvFormatStrategy.newBuilder().tag(tag).build();
        LogAdapter logAdapter = new DiskLogAdapter(strategy);
        addLogAdapter(logAdapter);
    }

    /**
     * The console adapter prints only while sLevel equals Log.DEBUG exactly, and it reads sLevel
     * for each message. So after setLevel(Log.VERBOSE), a v call passes its own gate, yet nothing
     * reaches logcat through this adapter. methodCount 0 leaves out the method lines.
     */
    public void addLogAdapter() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false)
                .methodCount(0).methodOffset(3).tag(tag).build();
        LogAdapter logAdapter = new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return sLevel == Log.DEBUG;
            }
        };
        addLogAdapter(logAdapter);
    }

    public void addLogAdapter(LogAdapter logAdapter) {
        if (logAdapter == null) {
            return;
        }
        com.orhanobut.logger.Logger.addLogAdapter(logAdapter);
    }

    private String getInputString(String format, Object... args) {
        if (format == null) {
            return "null log format";
        }

        try {
            // Each %s is followed by a newline, so every argument ends its own line. When the
            // format has no % at all but arguments were given, each argument is appended followed
            // by a fresh placeholder: "start" with {5} becomes "start5 %s\n " and formats to
            // "start5 5\n ".
            format = format.replace("%s", "%s\n");
            if (!format.contains("%") && args != null && args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    format = format + args[i] + " %s\n ";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the format and arguments do not match, the exception is caught and the adjusted
            // format is returned unfilled.
            return String.format(format, args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return format;
    }

    /**
     * Builds timestamp, caller [File:line], thread id and message, joined by " - ". When no caller
     * location is found, only the timestamp and message remain.
     */
    private String createMessage(String msg) {
        String finalLog = msg;
        String functionName = getFunctionName();
        long tid = Thread.currentThread().getId();

        // SimpleDateFormat keeps mutable state, so a new one is made for each message instead of
        // being shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");// 定义日志时间格式

        finalLog = dateFormat.format(new Date()) + " - " + ((null != functionName) ? functionName + " - " + String.valueOf
                (tid) +
                " - " + finalLog : finalLog);

        return finalLog;
    }

    /**
     * Gets the name of the calling function
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        // Skips native frames, Thread frames (getStackTrace itself) and every Logger frame,
        // including the logDebug-style aliases. The first frame left is the code that called into
        // Logger.
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            return "[" + st.getFileName() + ":" + st.getLineNumber() + "]";
        }
        return null;
    }

    /**
     * Lowest Android log priority that passes the gates in v, d, i, w, e and error. It starts from
     * AppData.LogLevel and is shared by all callers.
     */
    private static int sLevel = AppData.LogLevel;

    /**
     * Takes effect on all later calls, including the console adapter's isLoggable check.
     */
    public void setLevel(int level) {
        lock.lock();
        try {
            sLevel = level;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    /**
     * A call passes only if its priority is at or above sLevel; with sLevel at Log.INFO, d is
     * dropped while w and e pass. The lock stops the formatting and output of concurrent calls
     * from interleaving, and any exception is printed instead of reaching the caller. i, d, w and
     * e below work the same way.
     */
    public void v(String format, Object... args) {
        if (sLevel <= Log.VERBOSE) {
            lock.lock();
            try {
                String fString = getInputString(format, args);
                String msg = createMessage(fString);
                com.orhanobut.logger.Logger.v(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

    }


    public void e(String format, Object... args) {
        if (sLevel <= Log.ERROR) {
            lock.lock();
            try {
                String fString = getInputString(format, args);
                String msg = createMessage(fString);
                com.orhanobut.logger.Logger.e(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

    }

    public void d(String format, Object... args) {
        if (sLevel <= Log.DEBUG) {
            lock.lock();
            try {
                String fString = getInputString(format, args);
                String msg = createMessage(fString);
                com.orhanobut.logger.Logger.d(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }


    public void i(String format, Object... args) {
        if (sLevel <= Log.INFO) {
            lock.lock();
            try {
                String fString = getInputString(format, args);
                String msg = createMessage(fString);
                com.orhanobut.logger.Logger.i(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

    }

    public void w(String format, Object... args) {
        if (sLevel <= Log.WARN) {
            lock.lock();
            try {
                String fString = getInputString(format, args);
                String msg = createMessage(fString);
                com.orhanobut.logger.Logger.w(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Logs e.toString() after the caller location, then one [ file:line ] line per stack frame,
     * separated by CRLF. A null e throws at getStackTrace inside the try, so nothing is logged.
     */
    public void error(Exception e) {
        if (sLevel <= Log.ERROR) {
            StringBuffer sb = new StringBuffer();
            lock.lock();
            try {
                String functionName = getFunctionName();
                StackTraceElement[] sts = e.getStackTrace();

                if (functionName != null) {
                    sb.append("" + functionName + " - " + e + "\r\n");
                } else {
                    sb.append("" + e + "\r\n");
                }

                if (sts != null && sts.length > 0) {
                    for (StackTraceElement st : sts) {
                        if (st != null) {
                            sb.append("[ " + st.getFileName() + ":" + st.getLineNumber() + " ]\r\n");
                        }
                    }
                }
                com.orhanobut.logger.Logger.e(sb.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * Alias for d. Because it lives in Logger, its frame is skipped and the location still points
     * at its caller.
     */
    public void logDebug(String format, Object... args) {
        d(format, args);
    }

    public void logError(String format, Object... args) {
        e(format, args);
    }

    public void logInfo(String format, Object... args) {
        i(format, args);
    }
}
