/*
 * Handles external-storage file work: checking that the card is mounted, downloading a URL into a
 * configurable directory under the storage root, clearing that directory, reading files into byte
 * arrays and classpath images into Bitmaps, and deriving file names, MIME types and readable
 * sizes. The methods that touch storage check isCanUseSD first, and getDownDir creates the
 * directory on demand. Failures are printed and turned into null or false instead of being thrown.
 */
package cn.oa.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 文件工具：SD 卡、下载目录、文件名与大小、MIME 类型
 */
public class FileUtil {

    /** 下载文件存放目录 */
    private static String downPathImageDir = File.separator + "download" + File.separator + "cache_images" + File.separator;

    /**
     * Any exception from the state query counts as storage not usable.
     */
    public static boolean isCanUseSD() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置下载目录（相对 SD 卡根目录）
     */
    public static void setDownPathImageDir(String dir) {
        // The directory is static and shared, so a change affects every later download and
        // cleanup; the path is resolved relative to the external storage root.
        downPathImageDir = dir;
    }

    private static File getDownDir() {
        // The directory is created whenever it is missing, so callers can write into it straight
        // away.
        File dir = new File(Environment.getExternalStorageDirectory(), downPathImageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 清空下载目录中的文件
     */
    public static boolean removeAllFileCache() {
        if (!isCanUseSD()) {
            return false;
        }
        // Only plain files are deleted and subdirectories are left in place; the individual delete
        // results are not checked before true is returned.
        File[] files = getDownDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        return true;
    }

    /**
     * 下载文件到下载目录，返回本地路径；失败返回 null
     */
    public static String downFileToSD(String url, String name) {
        if (!isCanUseSD()) {
            return null;
        }
        // name is used as given, so an existing file with that name is overwritten.
        File file = new File(getDownDir(), name);
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so that a failed download leaves nothing behind.
            file.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after an exception, since the success path returns inside the try.
        return null;
    }

    /**
     * 取 url 的文件名（去掉查询串）
     */
    public static String getFileNameFromUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        String name = url;
        // The query string is cut before the last slash is looked for: dir/file.apk?v=2 gives
        // dir/file.apk and then file.apk. A URL ending in a slash gives an empty name.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        return name;
    }

    public static String getMIMEType(String fileName) {
        String type = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            // Only the text after the last dot is looked up, lower-cased, so a.tar.GZ queries gz.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        }
        // Null names, names without a dot and unknown extensions all yield the wildcard type.
        return type == null ? "*/*" : type;
    }

    /**
     * 从 classpath 读取图片
     */
    public static Bitmap getBitmapFormSrc(String src) {
        InputStream in = null;
        try {
            in = FileUtil.class.getResourceAsStream("/" + src);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    public static byte[] getByteArrayFromSD(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 字节数转为 B/KB/MB/GB
     */
    public static String FormetFileSize(long size) {
        // The pattern #.00 prints two decimals, so 1536 gives 1.50KB and 1048576 gives 1.00MB.
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero and negative sizes both print as 0B.
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /**
     * Close failures are printed and ignored, so they never replace the calling method's own
     * result.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
