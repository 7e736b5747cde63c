package cn.oa.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;

import java.time.Duration;

import oa.OaStore;
import oa.OaStubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host side of a start under Robolectric: the OA stub server, the launcher, screen changes. */
public final class StartHost {

    private StartHost() {
    }

    /** The OA stub server on a free loopback port, answering the app's hosts as its proxy. */
    public static OaStubServer startServer() throws Exception {
        OaStubServer server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        server.useAsProxy();
        return server;
    }

    /** As a test's @Rule: startServer() and prepare() before each test; after it, the server closed and no proxy. */
    public static final class ServerRule extends ExternalResource {
        public OaStubServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
            prepare();
        }

        @Override
        protected void after() {
            server.close();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * The user grants what the app asks (READ_PHONE_STATE and the manifest's other permissions);
     * screens start with every intent checked against the manifest.
     */
    public static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).checkActivities(true);
        return app;
    }

    /** The manifest's launcher, started as the home screen would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs the main looper until the app starts a screen; fails when none starts within timeoutMs. */
    public static Intent awaitStarted(long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen started within " + timeoutMs + " ms");
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean await(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Runs the main looper frame by frame, the screen drawing each frame as the display does (views
     * that animate in their draw pass, such as a drawer sliding open, move on), until the condition
     * holds or the time is up.
     */
    public static boolean awaitDrawn(Activity screen, java.util.function.BooleanSupplier condition, long timeoutMs) {
        View decor = screen.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (long t = 0; t <= timeoutMs; t += 16) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new android.graphics.Canvas(frame));
        }
        return condition.getAsBoolean();
    }

    /** The user opens home's side menu with the title bar's logo (unless it is open). */
    public static void openSideMenu(MainActivity home) {
        final android.support.v4.widget.DrawerLayout drawer =
                (android.support.v4.widget.DrawerLayout) home.findViewById(R.id.homeDrawer);
        if (drawer.isDrawerOpen(android.support.v4.view.GravityCompat.START)) {
            return;
        }
        UserTouch.tap(home.getTitleBar().getLogoView());
        if (!awaitDrawn(home, () -> drawer.isDrawerOpen(android.support.v4.view.GravityCompat.START), 3000)) {
            throw new AssertionError("the side menu did not open");
        }
    }

    /** The user opens home's side menu and taps the row that shows the text. */
    public static void tapMenuRow(MainActivity home, String text) {
        openSideMenu(home);
        android.widget.ListView menu = (android.widget.ListView) home.findViewById(cn.oa.android.app.im.R.id.lvMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (StartJobsTest.texts(menu.getChildAt(i)).contains(text)) {
                UserTouch.tap(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no side-menu row " + text + " on the screen");
    }

    /** The screen the intent resolves to under the manifest, created and resumed. */
    public static Activity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no screen for " + intent);
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen as the splash screen routes to it, with the name and password typed and sent. */
    public static LoginActivity login(String name, String password) throws Exception {
        launch();
        LoginActivity login = (LoginActivity) next(15000);
        ((EditText) login.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        return login;
    }

    /** Home as the password login of the seed's user zhangsan opens it. */
    public static MainActivity home() throws Exception {
        login("zhangsan", "zs123456");
        return (MainActivity) next(15000);
    }

    /** Follows the app to the next screen it starts. */
    public static Activity next(long timeoutMs) throws InterruptedException {
        return open(awaitStarted(timeoutMs));
    }
}
