package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;
import okhttp3.Headers;

/**
 * Told when a download ends, with the reply headers, or fails.
 */
public interface DownloadListener {
    void onDownloadComplete(Headers headers);

    void onError(ANError anError);
}
