// Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger): log(content) logs a line,
// log(content, throwable) logs an error, setTag(tag) sets the tag.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);

    void setTag(String tag);
}
