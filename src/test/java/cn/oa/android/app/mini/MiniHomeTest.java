package cn.oa.android.app.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.PortalPage;
import cn.oa.android.app.mini.core.interfaces.IApi;
import cn.oa.android.app.mini.core.web.MiniWebView;
import cn.oa.android.app.mini.ui.MiniHomeActivity;
import cn.oa.android.support.app.AppContextBase;
import oa.web.WebApi;

/** W7: the portal page opens a mini program's page; the program is downloaded once, and its page reaches the host's extension APIs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class MiniHomeTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** An extension API of the calling module: the signed-in user's id. */
    static final class UserApi implements IApi, Serializable {
        @Override
        public String[] apis() {
            return new String[]{"getUserId"};
        }

        @Override
        public String invoke(String name, String params) {
            return String.valueOf(AppContextBase.getInstance().getUserNo());
        }
    }

    /** The page that the mini-program screen, started with this intent, loads. */
    private static String openedPage(Intent intent, MiniHomeActivity[] screen) {
        screen[0] = (MiniHomeActivity) StartHost.open(intent);
        WebView page = ComponentScreens.find(screen[0].getWindow().getDecorView(), WebView.class).get(0);
        try {
            assertTrue("mini page", StartHost.await(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void pageAskedForIsOpenedAndReachesTheExtensionApi() throws Exception {
        WebApi web = new WebApi(host.server);
        web.register();
        PortalPage portal = PortalPage.open();
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) portal.bridge("jsapi");
        PortalPage.call(() -> jsapi.openMiniApp("demo", "pages/detail.html?id=7")).join();
        Intent start = StartHost.awaitStarted(10000);
        // the calling module hands its extension APIs to the screen
        ArrayList<IApi> apis = new ArrayList<IApi>();
        apis.add(new UserApi());
        start.putExtra(MiniHomeActivity.EXT_APIS_EXTRA, apis);

        MiniHomeActivity[] mini = new MiniHomeActivity[1];
        String url = openedPage(start, mini);
        assertTrue(url, url.startsWith("file://") && url.endsWith("/pages/detail.html?id=7"));
        String path = url.substring("file://".length(), url.indexOf('?'));
        String html = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>demo</title>") && html.contains("miniApi.invoke('getUserId'"));
        assertEquals(1, web.packageRequests());

        // what the page's script asks of miniApi
        MiniWebView page = ComponentScreens.find(mini[0].getWindow().getDecorView(), MiniWebView.class).get(0);
        MiniWebView.ExtendsApiBridge bridge = (MiniWebView.ExtendsApiBridge) shadowOf(page).getJavascriptInterface("miniApi");
        assertEquals(String.valueOf(AppContextBase.getInstance().getUserNo()), bridge.invoke("getUserId", "{}"));

        // the installed version is kept: the start page opens without a second download
        PortalPage.call(() -> jsapi.openMiniApp("demo", "index.html")).join();
        String index = openedPage(StartHost.awaitStarted(10000), mini);
        assertTrue(index, index.endsWith("/index.html"));
        assertEquals(1, web.packageRequests());
    }
}
