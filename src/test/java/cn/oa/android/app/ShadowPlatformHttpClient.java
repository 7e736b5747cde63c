package cn.oa.android.app;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host part of Android's platform HTTP client (org.apache.http.legacy): the platform's
 * DefaultHttpClient routes through the system's ProxySelector, which follows the proxy that the
 * host sets (http.proxyHost/http.proxyPort, see StartHost.startServer). The served httpclient
 * library that stands for the platform's one plans direct routes (AbstractHttpClient's default
 * planner); this gives its clients the platform's planner. Registered for every run in
 * robolectric.properties.
 */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowPlatformHttpClient {

    @RealObject
    private AbstractHttpClient client;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }
}
