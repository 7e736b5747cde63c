/*
 * Process-wide OkHttp defaults held by one singleton. It provides a lazily built client with a 15s
 * connect timeout, 60s read and write timeouts and an in-memory cookie jar. It also hands out
 * builders derived from that client and executors that run callbacks on the main thread or on the
 * calling thread. MemoryCookieJar groups cookies by host, replaces a cookie with the same name and
 * path, and filters by expiry and URL match when loading, so cookies last only as long as the
 * process.
 */
package cn.oa.android.lib.api.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * OkHttp 的平台默认值：共享的客户端（带内存 Cookie）和把回调切到主线程的执行器
 */
public class Platform {

    /**
     * Created when the class loads; get always returns this instance.
     */
    private static final Platform PLATFORM = new Platform();

    private static final int CONNECT_TIMEOUT = 15;
    private static final int READ_WRITE_TIMEOUT = 60;

    private OkHttpClient client;

    public static Platform get() {
        return PLATFORM;
    }

    /**
     * synchronized so that threads calling at the same time during first use all receive the same
     * client.
     */
    public synchronized OkHttpClient defaultClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .cookieJar(new MemoryCookieJar())
                    .build();
        }
        return client;
    }

    /**
     * 与默认客户端共用连接池和 Cookie 的构建器
     */
    public OkHttpClient.Builder defaultClientBuilder() {
        // Settings changed on the returned builder affect only the client built from it, not the
        // default client.
        return defaultClient().newBuilder();
    }

    public Executor defaultCallbackExecutor() {
        // Returns a new executor on each call; every one posts to the main looper.
        return new MainThreadExecutor();
    }

    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            // post always queues r for a later pass of the main loop, even when it is called on
            // the main thread.
            handler.post(r);
        }
    }

    /**
     * 在调用线程上直接执行
     */
    public static class SynchronousExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    }

    /**
     * 按主机保存服务器下发的 Cookie
     */
    static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> store = new HashMap<String, List<Cookie>>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Stored under the exact host, so a cookie set by one host is never sent to another
            // host, even when its domain attribute would match.
            List<Cookie> saved = store.get(url.host());
            if (saved == null) {
                saved = new ArrayList<Cookie>();
                store.put(url.host(), saved);
            }
            for (Cookie cookie : cookies) {
                // A stored cookie with the same name and path is replaced; when one response
                // repeats a name, the last copy wins.
                for (Iterator<Cookie> it = saved.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                // Expired cookies are stored too: such a cookie replaces the old entry and is then
                // filtered out on load, which removes the old value in effect.
                saved.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            List<Cookie> saved = store.get(url.host());
            if (saved != null) {
                // Compared against wall-clock milliseconds; expired entries stay in the store but
                // are not sent.
                long now = System.currentTimeMillis();
                for (Cookie cookie : saved) {
                    // Cookie.matches checks the domain, path and secure flag against the request
                    // URL.
                    if (cookie.expiresAt() > now && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
