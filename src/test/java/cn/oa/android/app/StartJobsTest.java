/*
 * Robolectric tests that start the app from its manifest launcher and follow it through splash,
 * login, home and logout against the OA stub server. The ServerRule gives each test a fresh server
 * on a free loopback port, set as the HTTP proxy, and closes it afterwards; tests reach it through
 * host.server. Each step waits on the main looper through StartHost helpers until a screen starts
 * or a condition holds, bounded by WAIT. texts collects the visible text under a view and is also
 * what StartHost.tapMenuRow matches menu rows with.
 */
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
import android.widget.TextView;

import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.AppFragment;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.AuthenticationTipsActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;

import oa.OaStore;
import oa.OaStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, login, home and logout from the manifest's launcher against the OA stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class StartJobsTest {

    /**
     * Timeout in milliseconds for each wait on a started screen or a condition: 15000 ms.
     */
    private static final long WAIT = 15000;

    /**
     * A rule, not a class rule: every test starts from a new server and a freshly prepared app.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** A first start (no saved account) goes from the splash screen to the login screen. */
    @Test
    public void splashRoutesToLogin() throws Exception {
        Activity splash = StartHost.launch();
        // next opens whatever screen the splash starts, so the instanceof check is what tells
        // where it routed.
        Activity next = StartHost.next(WAIT);
        assertTrue(next instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    /** A saved account with auto-login logs in from the splash screen and opens home. */
    @Test
    public void savedAccountLogsInAutomatically() throws Exception {
        assertTrue(startSaved("zs123456") instanceof MainActivity);
    }

    /** A saved account whose password the user centre refuses goes to the login screen. */
    @Test
    public void refusedSavedAccountGoesToLogin() throws Exception {
        assertTrue(startSaved("old-password") instanceof LoginActivity);
    }

    /** A start with zhangsan saved for auto-login under the password: the screen the splash screen opens. */
    private static Activity startSaved(String password) throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The sixth argument is the current time plus 86,400,000 ms, one day ahead.
        AccountModel.getInstance().saveAccount(ctx, "zhangsan", password, true, true, System.currentTimeMillis() + 86400000L, "");
        LoginConfig.setAccount(ctx, "zhangsan");
        // Enterprise 9001 is the one whose entid the organisation row test expects in its URL.
        LoginConfig.setEnterpriseNo(ctx, 9001);
        StartHost.launch();
        return StartHost.next(WAIT);
    }

    /** A newer release for the client type sends the start to the server's update page. */
    @Test
    public void newerReleaseOpensUpdatePage() throws Exception {
        String url = "http://downloads.example/oa/update.html";
        // The rule's server is closed first, as only one can act as the proxy; after() later
        // closes host.server, which by then is the replacement.
        host.server.close();
        host.server = serverWithRelease(AppContextBase.getInstance().getClientType(), url);
        LoginConfig.setEnterpriseNo(RuntimeEnvironment.getApplication(), 9001);
        Activity splash = StartHost.launch();
        // awaitStarted rather than next: the update page is checked through its intent and never
        // opened.
        Intent next = StartHost.awaitStarted(WAIT);
        assertEquals(AuthenticationTipsActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals(url, next.getStringExtra(UIHelper.urlKey));
        assertTrue(splash.isFinishing());
    }

    /** A screen resumed after the enterprise's inactivity limit closes home and opens login. */
    @Test
    public void inactiveSessionReturnsToLogin() throws Exception {
        Activity home = StartHost.home();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The limit is checked first so that the 31 minutes set below, 31 × 60 × 1000 = 1,860,000
        // ms back, lies just past it.
        assertEquals(30, User.getActiveExpiredTime(ctx));
        User.setLastActivedTime(ctx, System.currentTimeMillis() - 31 * 60 * 1000L);
        // A pause then a resume makes the screen run its resume path with the old activity time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(StartHost.next(WAIT) instanceof LoginActivity);
        assertTrue(home.isFinishing());
    }

    /** The OA stub server of the seed plus one newer release for the client type. */
    private static OaStubServer serverWithRelease(String identify, String url) throws Exception {
        // The seed file is read as JSON and a release is appended to its "releases" array, leaving
        // the seed file itself unchanged.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(OaStore.seedPath())),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject release = new JsonObject();
        // identify is the app's own client type, so the release applies to this client.
        release.addProperty("identify", identify);
        // 99.0.0 is chosen to be newer than the app's version.
        release.addProperty("version", "99.0.0");
        release.addProperty("url", url);
        seed.getAsJsonArray("releases").add(release);
        // The changed seed goes to a temporary file, removed when the JVM exits, because
        // OaStore.load takes a path.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        OaStubServer server = new OaStubServer(OaStore.load(file.toString()), "127.0.0.1", 0).start();
        server.useAsProxy();
        return server;
    }

    /** Password login, enterprise login, home with the seeded modules and the user's name. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity login = login("zhangsan", "zs123456");
        Activity home = StartHost.next(WAIT);
        assertTrue(home instanceof MainActivity);
        assertTrue(login.isFinishing());
        final View content = home.findViewById(R.id.homeContent);
        // The grid and name are awaited rather than read at once because they appear only after
        // the looper has run the server's replies.
        assertTrue("apps grid", StartHost.await(() -> texts(content).contains("流程审批")
                && texts(content).contains("任务"), WAIT));
        final TextView name = home.findViewById(cn.oa.android.app.im.R.id.tvUserName);
        assertTrue("menu name", StartHost.await(() -> "张三".equals(name.getText().toString()), WAIT));
    }

    /** A wrong password shows the server's message and the login screen stays. */
    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = login("zhangsan", "wrong");
        // Waits for any toast, then checks it is the server's message.
        assertTrue(StartHost.await(() -> ShadowToast.getTextOfLatestToast() != null, WAIT));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No screen was started at all, not just that login stays on top.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The login screen's switch-type sheet, still open when the phone is turned, closes with its cancel button. */
    @Test
    public void loginTypeSheetClosesAfterTheScreenTurns() throws Exception {
        StartHost.launch();
        // The login screen is built from the started intent here so the test keeps the controller
        // that recreate() needs.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, StartHost.awaitStarted(WAIT)).setup().visible();
        UserTouch.tap(screen.get().findViewById(R.id.tvOAuthLogin));
        String cancel = screen.get().getString(R.string.oa_cancel);
        assertTrue("the sheet opens", StartHost.await(() -> FormsSession.withText(screen.get().getWindow().getDecorView(), cancel) != null, WAIT));
        // recreate() rebuilds the screen as a rotation does; the decor view is fetched again below
        // because the old one belongs to the destroyed screen.
        screen.recreate();
        View decor = screen.get().getWindow().getDecorView();
        assertTrue("the sheet is back on the turned screen", StartHost.await(() -> FormsSession.withText(decor, cancel) != null, WAIT));
        UserTouch.tap(FormsSession.withText(decor, cancel));
        assertTrue("the sheet closes", StartHost.await(() -> FormsSession.withText(decor, cancel) == null, WAIT));
    }

    /** Each home tab opens its screen. */
    @Test
    public void homeTabsOpen() throws Exception {
        MainActivity home = StartHost.home();
        int[] tabs = {R.id.homeTabMsg, R.id.homeTabColleague, R.id.homeTabToday, R.id.homeTabPortal, R.id.homeTabApp};
        for (int tab : tabs) {
            TextView tabView = home.findViewById(tab);
            UserTouch.tap(tabView);
            // The condition never holds, so this only runs the looper for 200 ms and its false
            // result is ignored.
            StartHost.await(() -> false, 200);
            assertTrue(tabView.isSelected());
            // The title bar shows the selected tab's text.
            assertEquals(tabView.getText().toString(), home.getTitleBar().getTitleTextButton().getText().toString());
        }
        // homeTabApp is the last tab tapped, so its AppFragment is the one that must be visible.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(AppFragment.class.getSimpleName()).isVisible());
    }

    /** Logout from the side menu returns to the login screen. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        MainActivity home = StartHost.home();
        StartHost.openSideMenu(home);
        UserTouch.tap(home.findViewById(R.id.layExit));
        // The exit tap opens the confirmation dialog, taken as the latest one shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        StartHost.await(() -> false, 100); // the dialog is laid out
        UserTouch.tap(((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity next = StartHost.next(WAIT);
        assertTrue(next instanceof LoginActivity);
        assertTrue(home.isFinishing());
        // Logout also clears the online flag, not just the screen.
        assertFalse(LoginConfig.isOnline(RuntimeEnvironment.getApplication()));
    }

    /** The side menu's organisation row opens the enterprise's web login page that the login sent (loginurl). */
    @Test
    public void organisationRowOpensTheEnterprisesLoginPage() throws Exception {
        MainActivity home = StartHost.home();
        StartHost.openSideMenu(home);
        UserTouch.tap(home.findViewById(R.id.layOrg));
        Intent page = StartHost.awaitStarted(WAIT);
        assertEquals(AuthenticationTipsActivity.class.getName(), home.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // The expected URL carries entid=9001, the enterprise the seeded login sends.
        assertEquals("http://app.example/mobile/login/page/entlogin?entid=9001", page.getStringExtra(UIHelper.urlKey));
    }

    private static LoginActivity login(String name, String password) throws Exception {
        return StartHost.login(name, password);
    }

    /**
     * Depth-first in child order; a TextView is listed only while shown, but a hidden group is
     * still walked, so its children are each checked themselves. A view with no visible text gives
     * an empty list.
     */
    public static List<String> texts(View view) {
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
