/*
 * Returns a path's extension from its last dot only when that dot comes after the last slash, so
 * "/a.b/c" and "c" both give an empty string.
 */
package cn.oa.android.app.mini.core.utils;

public class FileUtil {

    /**
     * 文件后缀(含点),如 "/a/demo.zip" 得 ".zip";没有后缀时为空字符串
     */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : "";
    }
}
