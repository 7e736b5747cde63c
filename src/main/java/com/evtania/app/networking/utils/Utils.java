package com.evtania.app.networking.utils;

import java.net.URLConnection;

/**
 * Small helpers for requests.
 */
public class Utils {

    /**
     * @return the MIME type that the file name's extension stands for, or
     * application/octet-stream when it is not known
     */
    public static String getMimeType(String path) {
        String contentType = null;
        try {
            contentType = URLConnection.getFileNameMap().getContentTypeFor(path.replace("#", ""));
        } catch (Exception ignored) {
        }
        if (contentType == null) {
            String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path);
            if (ext != null) {
                contentType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
        }
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
