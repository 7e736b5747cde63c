package com.evtania.app.networking.interfaces;

/**
 * Told of the request body bytes sent so far.
 */
public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
