package com.evtania.app.networking.interfaces;

/**
 * Told of the bytes written so far; totalBytes is -1 when the reply gives no length.
 */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
