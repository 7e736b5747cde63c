package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.ui.home.InvestFragment;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.v3.R;

/**
 * Home's portal tab after zhangsan's login: the page the tab shows and the bridge objects its
 * scripts call. Robolectric's web view runs no script, so a test calls the bridge as the page does,
 * on a thread of its own like the web view's JavaBridge thread.
 */
public final class PortalPage {
    public final MainActivity home;
    public final WebView view;

    private PortalPage(MainActivity home, WebView view) {
        this.home = home;
        this.view = view;
    }

    /** Logs in (StartHost.ServerRule must run) and taps the portal tab. */
    public static PortalPage open() throws Exception {
        MainActivity home = StartHost.home();
        UserTouch.tap(home.findViewById(R.id.homeTabPortal));
        final InvestFragment[] portal = new InvestFragment[1];
        // the page's scripts run once the tab has loaded its page
        assertTrue("portal page", StartHost.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof InvestFragment && f.isVisible() && ((InvestFragment) f).getWebView() != null
                        && shadowOf((WebView) ((InvestFragment) f).getWebView()).getLastLoadedUrl() != null) {
                    portal[0] = (InvestFragment) f;
                }
            }
            return portal[0] != null;
        }, 15000));
        return new PortalPage(home, (WebView) portal[0].getWebView());
    }

    /** The page's bridge object of that name. */
    public Object bridge(String name) {
        return shadowOf(view).getJavascriptInterface(name);
    }

    /** The script the app last sent to the page. */
    public String sent() {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** Taps a control of a window that has just opened, once the window has laid it out. */
    public static void tap(android.view.View control) throws InterruptedException {
        StartHost.await(() -> control.getWidth() > 0, 2000);
        UserTouch.tap(control);
    }

    /** A call of the page's script into the bridge, made on the bridge's own looper thread; the thread ends after it. */
    public static Thread call(Runnable script) {
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        new Handler(bridge.getLooper()).post(() -> {
            try {
                script.run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
                throw e;
            } finally {
                bridge.quitSafely();
            }
        });
        return bridge;
    }
}
