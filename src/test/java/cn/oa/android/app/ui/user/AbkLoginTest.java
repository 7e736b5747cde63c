/*
 * Runs the ABK login against the server, which setUp starts before writing MY_APP_VER 5011 into
 * the package meta-data. Every screen opens only after that. One test logs in, picks the
 * enterprise, waits for home to show the user's name, then checks the stored user id. The other
 * sends a wrong password and waits for the server's message while the login screen stays open.
 * tearDown closes the server after each test.
 */
package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.account.AccountScreens;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import oa.OaStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An ABK/H5 build logs in with /sys/user/login, chooses the enterprise (/sys/user/selEnt/login), reads /ent/employee/info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AbkLoginTest {

    private OaStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountScreens.server();
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data value is written before open() starts any screen, so the login screen sees
        // it from its first start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MY_APP_VER", "5011");
    }

    @After
    public void tearDown() {
        // Closes this test's server so the next test starts its own.
        AccountScreens.close(server);
    }

    @Test
    public void loginChooseEnterpriseThenHome() {
        AbkLoginActivity login = open();
        AccountScreens.typeLogin(login, "lisi", "ls123456");
        AbkSelEntActivity choose = AccountScreens.next();
        // The enterprise is picked by its display text in the chooser; picking it must finish the
        // chooser and start home.
        UserTouch.tap(FormsSession.withText(choose.getWindow().getDecorView(), "示例科技有限公司"));
        final MainActivity home = AccountScreens.next();
        assertTrue(choose.isFinishing());
        final android.widget.TextView name = (android.widget.TextView) home.findViewById(cn.oa.android.app.im.R.id.tvUserName);
        // The name comes in after home opens, so the label is polled until it matches.
        FormsSession.await("the side menu's name (apigetuserdetail with the ABK token)",
                () -> "李四".equals(name.getText().toString()), AccountScreens.WAIT);
        assertEquals("李四", AppContextBase.getInstance().getUserInfo().getUsername());
        // The stored user id must be 5002 for the account typed above.
        assertEquals(5002, LoginConfig.getUserid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        AbkLoginActivity login = open();
        AccountScreens.typeLogin(login, "lisi", "wrong");
        FormsSession.await("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), AccountScreens.WAIT);
        // A refused login must leave the login screen open.
        assertFalse(login.isFinishing());
    }

    /**
     * Starts the login screen the way the app does, from a caller activity, and returns the
     * activity that call started.
     */
    private static AbkLoginActivity open() {
        Activity caller = ComponentScreens.caller();
        UIHelper.goAbkLogin(caller);
        return ComponentScreens.started(caller);
    }
}
