/*
 * Describes one upload: request headers and parameters, the file or files to send, and whether it
 * is multipart, resumable and of which upload type.
 */
package com.evtania.app.support.internal.uploader;

import java.io.File;
import java.util.Map;

public interface UploadInfo {
    Map<String, String> getHeaders();

    Map<String, String> getParams();

    boolean isMultipart();

    /**
     * 获取上传方式
     */
    String getUploadType();

    /**
     * 是否是断点续传
     */
    boolean isResumable();

    /**
     * 多文件
     */
    Map<String, File> getFiles();

    String getFileName();

    File getFile();
}
