/*
 * Opens server pages in the web container and checks both of its variants: the office-preview push
 * gives the X5 fragment, and the plain push gives the ordinary web view. pageView reaches the
 * Android WebView behind either variant. fetch repeats the page request with the view's user agent
 * and cookies, because Robolectric's web view loads nothing. The tests then act through the
 * shadow: they feed a title to the chrome client, tap title-bar controls, send a connectivity
 * broadcast and press back.
 */
package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.lib.api.okhttp.OkHttpImpl;
import cn.oa.android.support.app.AppContextBase;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The web container opens a page of the server in the X5 and in the plain web view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class WebViewActivityTest {

    /**
     * Supplies the test server that answers fetch and the login behind StartHost.home.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** The android web view that shows the page (the X5 view hands its page on to one). */
    static WebView pageView(WebViewActivity a) {
        // Idles the main looper for 300 ms so the fragment has created its web view before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Object v = a.getWebViewFragment().getWebView();
        // The X5 view wraps an Android WebView, and that inner view is the one whose shadow
        // records loads and scripts.
        return v instanceof X5WebView ? (WebView) ((X5WebView) v).getView() : (WebView) v;
    }

    /** What the server sends for a page, fetched the way the web view asks for it. */
    static String fetch(String url, WebView view) throws Exception {
        // The request is built by hand because the shadow web view never contacts the server.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
        String cookie = CookieManager.getInstance().getCookie(url);
        // The Cookie header is sent only when CookieManager holds cookies for the URL.
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void x5PageGetsCookiesUserAgentAndTitle() throws Exception {
        Activity caller = StartHost.home();
        // The URL carries the client's request parameters as a URL-encoded reqdata query value.
        String url = ApiClient.getInstance().fullComUrl("/html/msg/page/index")
                + "?reqdata=" + java.net.URLEncoder.encode(ApiClient.getInstance().buildReqData(ApiClient.getInstance().getAjaxParams()).getValue("reqdata"), "UTF-8");
        // a cookie the server left with the app's HTTP client
        ((OkHttpImpl) AppContextBase.getInstance().getFinalHttp()).getCookieJar().saveFromResponse(HttpUrl.get(url),
                Collections.singletonList(Cookie.parse(HttpUrl.get(url), "OASESSION=s5001; Path=/")));
        // The office-preview push is the one that selects the X5 fragment, as checked below.
        UIHelper.pushOfficePreviewActivity(caller, url);
        WebViewActivity a = ComponentScreens.started(caller);
        WebView view = pageView(a);
        ShadowWebView web = shadowOf(view);

        assertTrue(a.getWebViewFragment() instanceof X5WebViewFragment);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("zh-CN", web.getLastAdditionalHttpHeaders().get("Accept-Language"));
        assertTrue(view.getSettings().getUserAgentString().endsWith(" OAMessager"));
        // The cookie saved in the HTTP client's jar must have been copied into the web view's
        // CookieManager.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("OASESSION=s5001"));

        String page = fetch(url, view);
        assertTrue(page, page.contains("李四提交了请假申请"));
        // The title is cut out between the tags; the 7 is the length of "<title>".
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        // The shadow never calls its chrome client, so the title is passed to it by hand, as the
        // engine would pass it.
        web.getWebChromeClient().onReceivedTitle(view, title);
        assertEquals("消息", a.getTitleBar().getTitleTextButton().getText().toString());
    }

    @Test
    public void plainViewWalksHistoryReloadsAndTellsThePageWhenOffline() throws Exception {
        Activity caller = StartHost.home();
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/msg/page/index", true, false, false);
        WebViewActivity a = ComponentScreens.started(caller);
        WebView view = pageView(a);
        ShadowWebView web = shadowOf(view);
        assertFalse(a.getWebViewFragment() instanceof X5WebViewFragment);
        assertEquals("http://oa.app.example/html/msg/page/index", web.getLastLoadedUrl());

        // Tapping the title bar's right view reloads the page exactly once.
        UserTouch.tap(a.getRightView());
        assertEquals(1, web.getReloadInvocations());

        ((BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi")).setNetAvailable("onNet");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network means offline, and the broadcast makes the screen check the
        // network again.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The page is told '0' for offline.
        assertEquals("javascript:onNet('0')", web.getLastEvaluatedJavascript());

        // With history, back moves the page back and keeps the screen open; without history, the
        // logo tap finishes the screen.
        web.setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        UserTouch.tap(a.getTitleBar().getLogoView());
        assertTrue(a.isFinishing());
    }
}
