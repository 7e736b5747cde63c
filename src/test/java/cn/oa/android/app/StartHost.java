package cn.oa.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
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
