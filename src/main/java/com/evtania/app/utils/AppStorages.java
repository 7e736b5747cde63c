package com.evtania.app.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The library's working directories: cache, downloads, page thumbnails, signatures, strokes and
 * temporary files, under the app's external files directory (or its internal one when no
 * external storage is mounted). Each getter creates its directory when missing.
 */
public class AppStorages {

    private final Context context;

    private AppStorages(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppStorages of(Context context) {
        return new AppStorages(context);
    }

    private File baseDir() {
        File base = context.getExternalFilesDir(null);
        return base != null ? base : context.getFilesDir();
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getCacheDir() {
        return ensure(new File(context.getCacheDir(), "rhmo"));
    }

    public File getDownloadDir() {
        return ensure(new File(baseDir(), "download"));
    }

    public String getDownloadPath() {
        return getDownloadDir().getAbsolutePath();
    }

    public File getThumbsDir() {
        return ensure(new File(baseDir(), "thumbs"));
    }

    public File getSignaturesDir() {
        return ensure(new File(baseDir(), "signatures"));
    }

    public File getStrokesDir() {
        return ensure(new File(baseDir(), "strokes"));
    }

    public File getTempDir() {
        return ensure(new File(getCacheDir(), "tmp"));
    }

    /**
     * Creates an empty file named name + suffix in the cache directory (an existing one is
     * replaced); null when it cannot be created.
     */
    public File createCacheFile(String name, String suffix) {
        String fileName = (name == null || name.trim().length() == 0) ? String.valueOf(System.currentTimeMillis()) : name;
        if (suffix != null && !fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
            fileName = fileName + suffix;
        }
        File file = new File(getCacheDir(), fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
