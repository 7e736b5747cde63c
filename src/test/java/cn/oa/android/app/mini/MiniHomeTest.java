package cn.oa.android.app.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.mini.ui.MiniHomeActivity;
import cn.oa.android.support.app.FoundationTestApp;
import oa.web.WebApi;

/** W7: the mini-program host downloads the program's package once and opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class MiniHomeTest {

    private FormsSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    private static String openedPage(Activity caller) {
        UIHelper.launchMiniHome(caller, "5001", "demo", "index.html");
        MiniHomeActivity mini = ComponentScreens.started(caller);
        WebView page = ComponentScreens.find(mini.getWindow().getDecorView(), WebView.class).get(0);
        FormsSession.await("mini page", () -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void programIsDownloadedOnceAndItsPageOpened() throws Exception {
        session = new FormsSession();
        WebApi web = new WebApi(session.server);
        web.register();
        Activity caller = ComponentScreens.caller();

        String url = openedPage(caller);
        assertTrue(url, url.startsWith("file://") && url.endsWith("/index.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>demo</title>"));
        assertEquals(1, web.packageRequests());

        // the installed version is kept: the second start opens it without a download
        assertEquals(url, openedPage(caller));
        assertEquals(1, web.packageRequests());
    }
}
