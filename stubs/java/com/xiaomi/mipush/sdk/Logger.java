// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): where the SDK writes its log.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface logger) {
        Logger.logger = logger;
        if (logger != null) {
            logger.setTag("MiPush");
        }
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
