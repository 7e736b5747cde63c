package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.webkit.WebView;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.account.AccountScreens;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import oa.OaReply;
import oa.OaStubServer;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The server-driven page and its JS objects. Robolectric runs no page script, so the test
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
        new File(Tools.CER_DIR, "zhangsan.pfx").delete();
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

    /** loginMain logs in to the session's enterprise again and opens home; exit asks, then logs out to the login screen. */
    @Test
    public void loginMainAndExitObjects() throws Exception {
        call("loginMain", "loginMain");
        assertTrue(AccountScreens.next() instanceof MainActivity);
        assertTrue(tips.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its callback opens home once more

        call("exit", "exit");
        UserTouch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AccountScreens.next() instanceof LoginActivity);
        assertFalse(LoginConfig.isOnline(tips));
    }

    /** cert.*: download needs an address, stores the certificate as the account's PFX and opens the certificate login; apply and login per flavour. */
    @Test
    public void certificateObjects() throws Exception {
        call("cert", "download", "", "张三");
        assertEquals("证书地址为空", ShadowToast.getTextOfLatestToast());
        assertFalse(tips.isFinishing());

        final byte[] pfx = server.certAuthority().makePfx("zhangsan", "张三", "111111");
        server.route("app.example", "/cert/issued.pfx", req -> OaReply.raw(200, "application/x-pkcs12", pfx));
        call("cert", "download", "http://app.example/cert/issued.pfx", "张三");
        assertTrue(AccountScreens.next() instanceof CertificateLoginActivity);
        assertEquals(tips.getString(R.string.download_certificate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(pfx.length, new File(Tools.CER_DIR, "zhangsan.pfx").length());
        assertTrue(tips.isFinishing());

        call("cert", "goapplycert");
        assertTrue(AccountScreens.next() instanceof cn.oa.android.app.ui.user.certificate.RegisterCertificateActivity);

        new File(Tools.CER_DIR, "zhangsan.pfx").delete();
        flavour("2006"); // no PFX for the account: the screen that says so
        call("cert", "gologin");
        assertTrue(AccountScreens.next() instanceof NonCertificateActivity);
        flavour("2009"); // no key pair on the device: the password login
        call("cert", "gologin");
        assertTrue(AccountScreens.next() instanceof LoginActivity);
    }

    private static void flavour(String ver) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = info.metaData == null ? new android.os.Bundle() : info.metaData;
        info.metaData.putString("MY_APP_VER", ver);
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
