/*
 * Maps file extensions to MIME types from a fixed table filled once in the static initializer.
 * Extensions the table lacks fall back to the platform MimeTypeMap. add registers one MIME type
 * under several extensions. guessMimeTypeFromExtension lowercases the lookup key, so callers may
 * pass any letter case. The private constructor stops the class from being instantiated.
 */
package cn.oa.android.support.app.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 扩展名与 MIME 类型的对应
 */
public final class MimeUtils {

    /**
     * Keys are lowercase extensions without the dot; the map is written only during class
     * initialization and only read afterwards.
     */
    private static final Map<String, String> EXT_TO_MIME = new HashMap<String, String>();

    static {
        add("text/plain", "txt", "log", "ini", "conf");
        add("text/html", "html", "htm");
        add("text/xml", "xml");
        add("text/csv", "csv");
        add("application/pdf", "pdf");
        // Office-suite extensions such as wps, et and dps are registered under the Microsoft Word,
        // Excel and PowerPoint types.
        add("application/msword", "doc", "dot", "wps");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add("application/vnd.ms-excel", "xls", "et");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add("application/vnd.ms-powerpoint", "ppt", "pps", "dps");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add("application/zip", "zip");
        add("application/rar", "rar");
        add("application/x-7z-compressed", "7z");
        add("application/vnd.android.package-archive", "apk");
        add("image/jpeg", "jpg", "jpeg");
        add("image/png", "png");
        add("image/gif", "gif");
        add("image/bmp", "bmp");
        add("image/webp", "webp");
        add("image/tiff", "tif", "tiff");
        add("audio/mpeg", "mp3");
        add("audio/x-wav", "wav");
        add("audio/amr", "amr");
        add("audio/aac", "aac");
        add("audio/mp4", "m4a");
        add("audio/x-ms-wma", "wma");
        add("video/mp4", "mp4");
        add("video/3gpp", "3gp");
        add("video/x-msvideo", "avi");
        add("video/quicktime", "mov");
        add("video/x-ms-wmv", "wmv");
    }

    private static void add(String mime, String... exts) {
        for (String ext : exts) {
            // A later add for the same extension replaces the earlier mapping.
            EXT_TO_MIME.put(ext, mime);
        }
    }

    private MimeUtils() {
    }

    /**
     * 按扩展名（不含点）猜测 MIME 类型，未知时返回 null
     */
    public static String guessMimeTypeFromExtension(String extension) {
        if (extension == null || extension.length() == 0) {
            return null;
        }
        // Locale.US keeps lowercasing stable under locales with special casing rules, so "JPG"
        // always becomes "jpg".
        String ext = extension.toLowerCase(Locale.US);
        String mime = EXT_TO_MIME.get(ext);
        if (mime == null) {
            // The platform is asked only when the table misses, so table entries win for listed
            // extensions; an extension unknown to both yields null.
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime;
    }
}
