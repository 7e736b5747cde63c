/*
 * Holds a single-file upload description made of one file, its name, form parameters and headers,
 * reported as a plain, non-multipart, non-resumable upload of type "fileUpload".
 */
package com.evtania.app.support.internal.uploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimpleUploadInfo
        implements UploadInfo {

    private File file;
    private String fileName;
    private Map<String, String> params;
    private Map<String, String> headers;

    public SimpleUploadInfo(File file, String fileName, Map<String, String> params, Map<String, String> headers) {
        this.file = file;
        this.fileName = fileName;
        this.params = params;
        this.headers = headers;
    }


    /**
     * Stores whatever the source's getters return, so the maps are shared with the source when
     * those getters hand out their own maps; a null source leaves every field null, and the
     * source's multipart, resumable, type and file-map values are not carried over.
     */
    public SimpleUploadInfo(UploadInfo info) {
        if (info != null) {
            this.file = info.getFile();
            this.fileName = info.getFileName();
            this.params = info.getParams();
            this.headers = info.getHeaders();
        }

    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public Map<String, File> getFiles() {
        // A fresh empty map on each call, so adding to it never changes this object.
        return new HashMap<>();
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public String getUploadType() {
        return "fileUpload";
    }

    @Override
    public boolean isResumable() {
        return false;
    }
}
