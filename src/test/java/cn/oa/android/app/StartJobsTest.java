package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.ui.home.AppFragment;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;

import java.util.ArrayList;
import java.util.List;

import oa.OaStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S1-S4 from the manifest's launcher against the OA stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class StartJobsTest {

    private static final long WAIT = 15000;
    private OaStubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartHost.startServer();
        StartHost.prepare();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** S1: a first start (no saved account) goes from the splash screen to the login screen. */
    @Test
    public void splashRoutesToLogin() throws Exception {
        Activity splash = StartHost.launch();
        Activity next = StartHost.next(WAIT);
        assertTrue(next instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    /** S1: a saved account with auto-login logs in from the splash screen and opens home. */
    @Test
    public void savedAccountLogsInAutomatically() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AccountModel.getInstance().saveAccount(ctx, "zhangsan", "zs123456", true, true, System.currentTimeMillis() + 86400000L, "");
        LoginConfig.setAccount(ctx, "zhangsan");
        LoginConfig.setEnterpriseNo(ctx, 9001);
        StartHost.launch();
        assertTrue(StartHost.next(WAIT) instanceof MainActivity);
    }

    /** S2 + S3: password login, enterprise login, home with the seeded modules and the user's name. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity login = login("zhangsan", "zs123456");
        Activity home = StartHost.next(WAIT);
        assertTrue(home instanceof MainActivity);
        assertTrue(login.isFinishing());
        final View content = home.findViewById(R.id.homeContent);
        assertTrue("apps grid", StartHost.await(() -> texts(content).contains("流程审批")
                && texts(content).contains("任务"), WAIT));
    }

    /** S2: a wrong password shows the server's message and the login screen stays. */
    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = login("zhangsan", "wrong");
        assertTrue(StartHost.await(() -> ShadowToast.getTextOfLatestToast() != null, WAIT));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** S3: each home tab opens its screen. */
    @Test
    public void homeTabsOpen() throws Exception {
        login("zhangsan", "zs123456");
        MainActivity home = (MainActivity) StartHost.next(WAIT);
        int[] tabs = {R.id.homeTabMsg, R.id.homeTabColleague, R.id.homeTabToday, R.id.homeTabApp};
        for (int tab : tabs) {
            TextView tabView = (TextView) home.findViewById(tab);
            tabView.performClick();
            StartHost.await(() -> false, 200);
            assertTrue(tabView.isSelected());
            assertEquals(tabView.getText().toString(), home.getTitleBar().getTitleTextButton().getText().toString());
        }
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(AppFragment.class.getSimpleName()).isVisible());
    }

    /** S4: logout from the side menu returns to the login screen. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        login("zhangsan", "zs123456");
        Activity home = StartHost.next(WAIT);
        home.findViewById(R.id.layExit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = StartHost.next(WAIT);
        assertTrue(next instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(LoginConfig.isOnline(RuntimeEnvironment.getApplication()));
    }

    /** The login screen as the splash screen routes to it, with the name and password typed and sent. */
    private static LoginActivity login(String name, String password) throws Exception {
        StartHost.launch();
        LoginActivity login = (LoginActivity) StartHost.next(WAIT);
        ((EditText) login.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
