package cn.oa.android.app.ui.home.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;
import oa.OaStubServer;

import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support for the account jobs: the OA stub server as proxy, and the screens the app starts next. */
public final class AccountScreens {

    public static final long WAIT = 15000;
    /** the controller of the screen next() opened last (to pause and resume it) */
    public static ActivityController<? extends Activity> last;

    private AccountScreens() {
    }

    /**
     * The stub server answering the app's hosts; the user grants what the manifest asks; the app
     * starts as a new process (no models or event bus left from an earlier test).
     */
    public static OaStubServer server() throws Exception {
        OaStubServer server = StartHost.startServer();
        StartHost.prepare();
        FormsSession.resetModels();
        return server;
    }

    public static void close(OaStubServer server) {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A rule for each test: server() before it (handed to use), close(server) after it. */
    public static TestRule stubServer(final Consumer<OaStubServer> use) {
        return new ExternalResource() {
            private OaStubServer server;

            @Override
            protected void before() throws Exception {
                server = server();
                use.accept(server);
            }

            @Override
            protected void after() {
                close(server);
            }
        };
    }

    /** Waits for the app to start something and hands back the intent. */
    public static Intent started() {
        final Application app = RuntimeEnvironment.getApplication();
        FormsSession.await("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null, WAIT);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start a screen and opens it as the manifest resolves it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        final Application app = RuntimeEnvironment.getApplication();
        FormsSession.await("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null, WAIT);
        // a copy: the started intent stays as recorded, so a result can be handed back for it
        Intent intent = new Intent(shadowOf(app).getNextStartedActivity());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null && intent.getAction() != null && intent.getAction().startsWith(app.getPackageName() + ".")) {
            intent.setAction(intent.getAction().substring(app.getPackageName().length() + 1));
            info = app.getPackageManager().resolveActivity(intent, 0);
        }
        if (info == null) {
            throw new AssertionError("no screen for " + intent);
        }
        try {
            last = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
            return (T) last.setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen as the launcher's splash screen routes to it. */
    public static LoginActivity loginScreen() {
        StartHost.launch();
        return next();
    }

    /** Types the name and password on the login screen and presses login. */
    public static void typeLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        cn.oa.android.app.UserTouch.tap(login.findViewById(R.id.btnLogin));
    }

    /** A password login from the launcher through the login screen to the home screen. */
    public static MainActivity home(String name, String password) {
        try {
            StartHost.login(name, password);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return next();
    }


    /** Runs the main looper's clock on by ms (delayed posts of the screens run). */
    public static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
