/*
 * Holds the shared state of the networking layer in static fields: the OkHttp client, the log
 * level, a three-thread pool and the list of requests in flight. ANRequest.submit registers each
 * request through execute and removes it through finish, so shutDown and forceCancel can cancel it
 * meanwhile. Finished requests feed updateBandwidth, which grades the connection and tells the
 * listener when the grade changes.
 */
package com.evtania.app.networking;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.common.ConnectionQuality;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.ConnectionQualityChangeListener;
import com.evtania.app.networking.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Entry point of the networking library: holds the shared OkHttp client and the worker threads,
 * builds requests and cancels them by tag.
 */
public class NetworkingLib {

    private static Context appContext;
    private static OkHttpClient client;
    private static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    private static BitmapFactory.Options bitmapDecodeOptions;
    private static ConnectionQualityChangeListener connectionQualityChangeListener;
    private static ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;
    private static ExecutorService executor;
    /**
     * Requests added by execute and not yet removed by finish; every access holds the class lock.
     */
    private static final List<ANRequest> running = new ArrayList<>();

    private NetworkingLib() {
    }

    public static synchronized void initialize(Context context, OkHttpClient okHttpClient) {
        // Only the application context is kept, so an activity passed in is not held; null is
        // accepted.
        appContext = context != null ? context.getApplicationContext() : null;
        client = okHttpClient;
        // The pool is made once; a later call only replaces the client.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static void setBitmapDecodeOptions(BitmapFactory.Options options) {
        bitmapDecodeOptions = options;
    }

    public static void enableLogging() {
        enableLogging(HttpLoggingInterceptor.Level.BODY);
    }

    public static synchronized void enableLogging(HttpLoggingInterceptor.Level level) {
        logLevel = level == null ? HttpLoggingInterceptor.Level.NONE : level;
    }

    public static void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        connectionQualityChangeListener = listener;
    }

    /**
     * Cancels every request, stops the worker threads and forgets the client and parser.
     */
    public static synchronized void shutDown() {
        // cancel calls finish, which removes from running on this same thread through the
        // reentrant lock, so the loop walks a copy to avoid a ConcurrentModificationException.
        List<ANRequest> copy = new ArrayList<>(running);
        for (ANRequest request : copy) {
            request.cancel(true);
        }
        if (executor != null) {
            executor.shutdown();
            // Nulling the executor lets a later execute start a new pool.
            executor = null;
        }
        client = null;
        ParseUtil.shutDown();
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /**
     * Cancels the requests that carry this tag.
     */
    public static void forceCancel(Object tag) {
        // Matches are collected under the lock and cancelled outside it, so cancel's call into
        // finish does not change running during the loop.
        List<ANRequest> matched = new ArrayList<>();
        synchronized (NetworkingLib.class) {
            for (ANRequest request : running) {
                // A null tag matches nothing, and tags are compared with equals rather than
                // identity.
                if (tag != null && tag.equals(request.getTag())) {
                    matched.add(request);
                }
            }
        }
        for (ANRequest request : matched) {
            request.cancel(true);
        }
    }

    /**
     * The client that requests use: the one given to initialize, with the logging level added.
     */
    public static synchronized OkHttpClient getClient() {
        // Without initialize, a new OkHttpClient is made on every call.
        OkHttpClient base = client != null ? client : new OkHttpClient();
        if (logLevel == HttpLoggingInterceptor.Level.NONE) {
            return base;
        }
        // newBuilder gives a client that shares the base client's pools and adds one logging
        // interceptor; the base client itself is unchanged.
        return base.newBuilder().addInterceptor(new HttpLoggingInterceptor(logLevel)).build();
    }

    public static synchronized void execute(ANRequest request, Runnable task) {
        // Added before the task is queued, so a cancel by tag can reach the request while it
        // waits.
        running.add(request);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(task);
    }

    public static synchronized void finish(ANRequest request) {
        // Removal is by identity, and a second call for a request already removed does nothing, so
        // cancel and the worker may both call it.
        for (Iterator<ANRequest> it = running.iterator(); it.hasNext(); ) {
            if (it.next() == request) {
                it.remove();
            }
        }
    }

    /**
     * Judges the bandwidth from one finished request and tells the listener when the quality
     * changes.
     */
    public static synchronized void updateBandwidth(long bytes, long timeTakenMillis) {
        // A zero or negative time or byte count would divide by zero or give no reading, so such
        // samples are ignored.
        if (timeTakenMillis <= 0 || bytes <= 0) {
            return;
        }
        // Bytes times 8 over milliseconds is kilobits per second: 100000 bytes in 2000 ms gives
        // 800000 / 2000 = 400, which qualityOf rates MODERATE.
        final int kbps = (int) (bytes * 8 / timeTakenMillis);
        ConnectionQuality quality = qualityOf(kbps);
        if (quality != connectionQuality) {
            connectionQuality = quality;
            // The listener is posted to the main thread only when the grade changes; the same
            // grade reported twice produces no call.
            final ConnectionQualityChangeListener listener = connectionQualityChangeListener;
            if (listener != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChange(quality, kbps);
                    }
                });
            }
        }
    }

    private static ConnectionQuality qualityOf(int kbps) {
        // Thresholds in kbps are below 150 POOR, below 550 MODERATE and below 2000 GOOD; anything
        // else, including exactly 2000, is EXCELLENT.
        if (kbps < 150) {
            return ConnectionQuality.POOR;
        } else if (kbps < 550) {
            return ConnectionQuality.MODERATE;
        } else if (kbps < 2000) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }
}
