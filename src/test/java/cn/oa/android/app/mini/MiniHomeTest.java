package cn.oa.android.app.mini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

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

/** The portal page opens a mini program's page from the program the server stores; it is downloaded once and again when its stored files change, a page it lacks is not opened, and its page reaches the host's extension APIs. */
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

    @After
    public void storedProgramsBack() {
        System.clearProperty("oa.stub.mini");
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
        // the stored programs, in a copy this test changes
        Path copy = Files.createTempDirectory("oa-mini").resolve("mini");
        try (Stream<Path> walk = Files.walk(WebApi.miniFolder().toPath())) {
            for (Path f : (Iterable<Path>) walk::iterator) {
                Files.copy(f, copy.resolve(WebApi.miniFolder().toPath().relativize(f).toString()));
            }
        }
        System.setProperty("oa.stub.mini", copy.toString());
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
        // the program installed is the one the server stores for it, file for file
        File installed = new File(url.substring("file://".length(), url.indexOf('?'))).getParentFile().getParentFile();
        File stored = new File(WebApi.miniFolder(), "demo");
        List<String> files = new ArrayList<String>();
        try (Stream<Path> walk = Files.walk(stored.toPath())) {
            walk.filter(Files::isRegularFile).forEach(f -> files.add(stored.toPath().relativize(f).toString()));
        }
        assertEquals(2, files.size());
        for (String f : files) {
            assertArrayEquals(f, Files.readAllBytes(new File(stored, f).toPath()), Files.readAllBytes(new File(installed, f).toPath()));
        }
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

        // a stored file changes: the program is downloaded again and opens new
        Files.write(new File(stored, "index.html").toPath(), "<p>新版</p>".getBytes(StandardCharsets.UTF_8));
        PortalPage.call(() -> jsapi.openMiniApp("demo", "index.html")).join();
        openedPage(StartHost.awaitStarted(10000), mini);
        assertEquals("<p>新版</p>", new String(Files.readAllBytes(new File(installed, "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals(2, web.packageRequests());

        // a page the program does not have is not opened
        PortalPage.call(() -> jsapi.openMiniApp("demo", "pages/missing.html")).join();
        MiniHomeActivity missing = (MiniHomeActivity) StartHost.open(StartHost.awaitStarted(10000));
        assertTrue("load failure shown", StartHost.await(() -> "小程序加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        WebView none = ComponentScreens.find(missing.getWindow().getDecorView(), WebView.class).get(0);
        assertNull(shadowOf(none).getLastLoadedUrl());
    }

    /** Each program gets its own package: a second program opens its own page, one the server stores no files for fails to load. */
    @Test
    public void anotherProgramOpensItsOwnPageAndOneWithoutFilesFails() throws Exception {
        WebApi web = new WebApi(host.server);
        web.register();
        PortalPage portal = PortalPage.open();
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) portal.bridge("jsapi");
        PortalPage.call(() -> jsapi.openMiniApp("visitor-pass", "pages/pass.html")).join();
        String url = openedPage(StartHost.awaitStarted(10000), new MiniHomeActivity[1]);
        File page = new File(url.substring("file://".length()));
        assertTrue(url, url.endsWith("/pages/pass.html"));
        assertArrayEquals(Files.readAllBytes(new File(WebApi.miniFolder(), "visitor-pass/pages/pass.html").toPath()), Files.readAllBytes(page.toPath()));
        assertFalse("no other program's files", new File(page.getParentFile(), "detail.html").exists());

        PortalPage.call(() -> jsapi.openMiniApp("meeting-room", "index.html")).join();
        MiniHomeActivity none = (MiniHomeActivity) StartHost.open(StartHost.awaitStarted(10000));
        assertTrue("load failure shown", StartHost.await(() -> "小程序加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(ComponentScreens.find(none.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        assertEquals(1, web.packageRequests());
    }
}
