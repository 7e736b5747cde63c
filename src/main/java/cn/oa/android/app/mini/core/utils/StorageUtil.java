/*
 * Builds each mini app's private directories, creating them when missing: packages go to
 * cache/mini/<appId>/tmp, which the system may clear, and unzipped code goes to
 * files/mini/<appId>.
 */
package cn.oa.android.app.mini.core.utils;

import android.content.Context;

import java.io.File;

/**
 * 小程序的本地目录
 */
public class StorageUtil {

    /**
     * 小程序的临时目录(下载的安装包等)
     */
    public static File getMiniAppTempDir(Context context, String appId) {
        return mkdirs(new File(context.getCacheDir(), "mini" + File.separator + appId + File.separator + "tmp"));
    }

    /**
     * 小程序解压后的代码目录
     */
    public static File getMiniAppSourceDir(Context context, String appId) {
        return mkdirs(new File(context.getFilesDir(), "mini" + File.separator + appId));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
