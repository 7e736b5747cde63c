/*
 * Sits in the OkHttp interceptor chain. It logs the outgoing request line and headers, times the
 * rest of the chain, then logs the reply status, URL, elapsed milliseconds and headers. At BODY
 * level it also logs up to 64 KiB of the body. At NONE the request passes straight through with
 * nothing logged.
 */
package com.evtania.app.networking.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and reply: their lines and headers (HEADERS), or also the reply body (BODY).
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        HEADERS,
        BODY
    }

    private final Level level;

    public HttpLoggingInterceptor(Level level) {
        // A null level is treated as NONE, so intercept never compares against null.
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d("Networking", "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division truncates: 2,999,999 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // The reply's own request URL is logged, which can differ from the one sent if the chain
        // rewrote or redirected it.
        Log.d("Networking", "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)\n"
                + response.headers());
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most 64 KiB without consuming the body, so the caller can still
            // read the whole reply.
            Log.d("Networking", response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
