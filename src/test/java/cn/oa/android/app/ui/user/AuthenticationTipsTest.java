package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.account.AccountScreens;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import oa.OaStubServer;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * H2: the server-driven page and its JS objects. Robolectric runs no page script, so the test
 * calls the objects the screen gives the page, as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AuthenticationTipsTest {

    private static final String PAGE = "http://app.example/mobile/sys/page/updatelog";
    private OaStubServer server;
    private AuthenticationTipsActivity tips;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = AccountScreens.server();
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        UIHelper.pushAuthenticationTipsActivity(home, PAGE, false);
        tips = AccountScreens.next();
        page = ComponentScreens.find(tips.getWindow().getDecorView(), WebView.class).get(0);
        FormsSession.await("the page loaded", () -> shadowOf(page).getLastLoadedUrl() != null, AccountScreens.WAIT);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        AccountScreens.idleFor(600); // the screen gives the page its objects 500 ms after start
    }

    @After
    public void tearDown() {
        AccountScreens.close(server);
    }

    /** oaclient.comLogin logs in to the named enterprise and opens home. */
    @Test
    public void comLoginFromThePageOpensHome() throws Exception {
        AppContextBase.getInstance().setEnterpriseNo(0);
        call("oaclient", "comLogin", "示例科技有限公司", "9001", "http://oa.app.example/", "");
        Activity next = AccountScreens.next();
        assertTrue(next instanceof MainActivity);
        assertTrue(tips.isFinishing());
        assertEquals(9001, AppContextBase.getInstance().getEnterpriseNo());
    }

    /** update.checkupdate: a forced update without a package says the app can't be used; device info is JSON; exit closes. */
    @Test
    public void updateDeviceAndExitObjects() throws Exception {
        call("update", "checkupdate", 1, 0, "");
        AccountScreens.idleFor(100);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String infos = (String) call("device", "getDeviceInfos");
        assertTrue(new JSONObject(infos).length() > 0);

        call("update", "checkupdate", 0, 0, "");
        assertTrue(AccountScreens.next() instanceof MainActivity);
        assertTrue(tips.isFinishing());
    }

    /** Calls a method of a JS object the screen registered, as the page's script does. */
    private Object call(String object, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface(object);
        assertNotNull(object, bridge);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object r = m.invoke(bridge, args);
                AccountScreens.idleFor(50);
                return r;
            }
        }
        throw new AssertionError("no " + object + "." + method);
    }
}
