/*
 * Closes any number of streams one by one, so a null or failing stream never stops the others from
 * being closed.
 */
package cn.oa.android.app.mini.core.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * 关闭全部流,忽略空值与关闭时的异常
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
