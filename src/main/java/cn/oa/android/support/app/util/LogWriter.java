/*
 * Appends timestamped entries to log.txt in the log directory, but only in debug mode. Each call
 * opens the file for appending, writes a time line and the content, each ending in CRLF, and
 * closes it. Static synchronization keeps concurrent entries from interleaving.
 */
package cn.oa.android.support.app.util;

import cn.oa.android.lib.global.AppData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试模式下把日志追加到日志目录下的文本文件
 */
public class LogWriter {

    private static final String FILE_NAME = "log.txt";

    public static synchronized void writeTxtToFile(String content) {
        if (!AppData.DEBUG) {
            return;
        }
        try {
            // The directory comes from the support AppData class, while DEBUG comes from the lib
            // one; if the directory can't be created, the entry is dropped.
            File dir = new File(cn.oa.android.support.app.AppData.PATH_LOG);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true);
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                writer.write(time + "\r\n" + content + "\r\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Write failures go to the error log, which prints even outside debug mode.
            Log.e("LogWriter", e.getMessage());
        }
    }
}
