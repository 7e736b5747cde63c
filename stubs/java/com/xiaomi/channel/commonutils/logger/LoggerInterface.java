// Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger), in the obfuscated form the
// app implements: a(content) logs a line, b(content, throwable) logs an error, c(tag) sets the tag.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void a(String content);

    void b(String content, Throwable t);

    void c(String tag);
}
