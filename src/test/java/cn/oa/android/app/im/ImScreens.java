package cn.oa.android.app.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.service.IMService;
import im.ImStubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the IM screens: one user logged in here (IM service running), others on ImPeer sockets. */
public class ImScreens {
    public final ImStubServer server;
    public final ServiceController<IMService> service;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public final long me;

    /** User 1001 logged in to IM only. */
    public ImScreens(long... colleagues) throws Exception {
        this(false, 1001, colleagues);
    }

    /** User me, over the OA session in place when overOaSession (else a plain IM login). */
    public ImScreens(boolean overOaSession, long me, long... colleagues) throws Exception {
        this.me = me;
        // Picasso keeps its singleton across the tests of one JVM, and each test's app sets its own
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = new ImStubServer("127.0.0.1", 0).start();
        if (overOaSession) {
            ImTestApp.imLogin(me, server.getImDomain(), colleagues);
        } else {
            ImTestApp.login(me, server.getImDomain(), colleagues);
        }
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(me), 5000);
        shadowOf(service.get().getApplication()).checkActivities(true);
    }

    public ImPeer peer(long userNo) throws Exception {
        return new ImPeer("127.0.0.1", server.getPort(), userNo);
    }

    /** Cuts this user's connection, runs whileDown, and returns once the client has logged in again. */
    public void drop(Runnable whileDown) throws Exception {
        server.drop(me);
        ImTestApp.await("drop seen", () -> !IMSocketManager.getInstance().isSocketConnect(), 5000);
        whileDown.run();
        ImTestApp.await("relogin", () -> server.isOnline(me), 10000);
    }

    /** Starts the screen that the caller's last intent names, as the manifest resolves it. */
    public <T extends Activity> T started(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivityForResult(); // the queues are shared by all screens
        }
        if (intent.getAction() != null && caller.getPackageManager().resolveActivity(intent, 0) == null) {
            // no screen has the package-prefixed action: the app's UIHelper then starts the plain one
            intent.setAction(intent.getAction().substring(caller.getPackageName().length() + 1));
        }
        if (intent.getComponent() == null) {
            org.junit.Assert.assertEquals(type.getName(),
                    caller.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return open(type, intent);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        ComponentScreens.idle();
        return screen.get();
    }

    /** Taps the entry with this label in the menu dialog shown last. */
    public static void choose(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ComponentScreens.find(menu.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void await(String what, BooleanSupplier condition) {
        FormsSession.await(what, condition, 5000);
    }

    public void close() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }
}
