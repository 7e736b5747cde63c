/*
 * One shared client with 15-second connect and 30-second read timeouts; execute blocks the calling
 * thread, and the caller must close the returned Response.
 */
package cn.oa.android.app.mini.core.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 共用的 OkHttp 客户端
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 同步执行请求
     */
    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
