package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.StartJobsTest;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.ui.manage.NewManageActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rest of home: the today tab, the portal tab's page and column link (InvestWebView), the manage screen, the day's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class HomeScreensTest {

    private static final long WAIT = 15000;

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * The portal page's "portal" object opens a column in InvestWebView under the enterprise's name;
     * the manage screen shows its two grids and switches the lower one to add mode; the day's detail
     * lists that day's to-dos from the server.
     */
    @Test
    public void portalManageAndTodayScreens() throws Exception {
        final MainActivity home = StartHost.home();
        UserTouch.tap(home.findViewById(R.id.homeTabPortal));
        assertTrue(StartHost.await(() -> portal(home) != null && portal(home).getView() != null, WAIT));
        InvestFragment portal = (InvestFragment) portal(home);
        final WebView portalPage = (WebView) portal.getWebView();
        assertTrue("the portal page loads", StartHost.await(() -> shadowOf(portalPage).getLastLoadedUrl() != null, WAIT));
        assertTrue("the portal page names the enterprise", fetch(shadowOf(portalPage).getLastLoadedUrl()).contains("示例科技有限公司"));
        Object bridge = shadowOf((WebView) portal.getWebView()).getJavascriptInterface("portal");
        java.lang.reflect.Method click = bridge.getClass().getMethod("clickedColumn", String.class);
        click.setAccessible(true);
        click.invoke(bridge, "/news/list");
        Intent column = StartHost.awaitStarted(WAIT);
        assertEquals("http://app.example/news/list", column.getStringExtra(UIHelper.urlKey));
        Activity page = StartHost.open(column);
        assertTrue(page instanceof InvestWebViewActivity);
        assertEquals("示例科技有限公司", ((InvestWebViewActivity) page).getTitleBar().getTitleTextButton().getText().toString());

        UIHelper.pushNewManageActivity(home);
        NewManageActivity manage = (NewManageActivity) StartHost.next(WAIT);
        assertEquals(7, ((GridView) manage.findViewById(R.id.grSelectMenu)).getAdapter().getCount());
        assertEquals(7, ((GridView) manage.findViewById(R.id.grAllMenu)).getAdapter().getCount());
        TextView add = manage.findViewById(cn.oa.android.app.im.R.id.tvAdd);
        UserTouch.tap(add);
        assertEquals("确定", add.getText().toString());

        long day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-06-02 12:00").getTime();
        UIHelper.pushTodayDetailActivity(home, day);
        final Activity today = StartHost.next(WAIT);
        assertTrue(today instanceof TodayDetailActivity);
        assertTrue("the day's to-do", StartHost.await(() -> StartJobsTest.texts(today.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("李四提交了请假申请", "10:30")), WAIT));
    }

    /** Today tab: its rows show and its loading state ends. */
    @Test
    public void todayTabShowsItsRows() throws Exception {
        final MainActivity home = StartHost.home();
        UserTouch.tap(home.findViewById(R.id.homeTabToday));
        assertTrue("today's rows", StartHost.await(() -> StartJobsTest.texts(home.findViewById(R.id.homeContent)).contains("测试0"), WAIT));
        assertTrue(!StartJobsTest.texts(home.findViewById(R.id.homeContent)).contains(home.getString(cn.oa.android.support.app.R.string.oa_error_view_loading)));
    }

    /** The page at the url as the app's HTTP client gets it (through the stub server as proxy). */
    private static String fetch(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openConnection().getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    private static Fragment portal(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag(InvestFragment.class.getSimpleName());
    }
}
