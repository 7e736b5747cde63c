package cn.oa.android.app.component;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.account.AccountScreens;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import oa.OaStore;
import oa.OaStubServer;
import oa.forms.FormsApi;

/**
 * The stub server with the forms area, and the session a login of zhangsan (member 5001 of 9001) leaves:
 * through the app's start and login (start()), or written as that login leaves it (the constructor).
 */
public final class FormsSession {
    public final OaStubServer server;
    public final FormsApi forms;
    /** home after the login of start(); null for a session set up without the app's start */
    public MainActivity home;

    /** The app's own start (StartTestApp's MainApp, launcher, login of zhangsan) to home, and the address book home syncs. */
    public static FormsSession start() throws Exception {
        return new FormsSession(StartHost.startServer());
    }

    private FormsSession(OaStubServer started) throws Exception {
        server = started;
        forms = new FormsApi(server);
        forms.register();
        StartHost.prepare();
        home = StartHost.home();
        await("address book synced", () -> AppContextBase.getInstance().getCurrUserInfo() != null
                && AppContextBase.getInstance().getDaoSession().getMemberInfoDao().count() >= 4, 20000);
    }

    /** Drops the statics an earlier test of this JVM left (models, event bus, Picasso). */
    public static void resetModels() {
        cn.oa.android.support.app.FoundationTestApp.freshProcess();
    }

    public FormsSession() throws Exception {
        resetModels();
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        forms = new FormsApi(server);
        forms.register();
        server.useAsProxy();
        OaStore.Enterprise ent = server.store().enterprise(9001);
        OaStore.Session session = server.store().openSession(server.store().userByLogin("zhangsan"), ent.entid);
        session.userid = 5001;

        AppContextBase app = AppContextBase.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        UserInfo user = new UserInfo();
        user.setEntid(ent.entid);
        user.setPuserid(100001);
        user.setAuthcode(session.authcode);
        LoginConfig.setUser(app, user);
        LoginConfig.setEnterpriseNo(app, ent.entid);
        LoginConfig.setEnterpriseAPI(app, ent.entapi);
        LoginConfig.setUserid(app, 5001);
        app.setUserInfo(null);
        app.setEnterpriseNo(0);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void await(String what, BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown text view (button, title-bar action...) with this text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The row of a shown list (a child of an AdapterView on screen) that shows this text, or null. */
    public static View row(View root, String text) {
        if (root instanceof AdapterView && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (withText(((ViewGroup) root).getChildAt(i), text) != null) {
                    return ((ViewGroup) root).getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = row(((ViewGroup) root).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The user scrolls the view into sight (as far as its scrolling parents go) and taps its centre. */
    public static void tap(View view) {
        assertNotNull("nothing to tap", view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        UserTouch.tap(view);
        // a list acts on a tap once the pressed state has shown (ViewConfiguration's pressed-state duration)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the list's row at this adapter position (shown on screen). */
    public static void tapRow(android.widget.ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Taps the shown text (a button, a row's word) under root. */
    public static void tapText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        tap(v);
    }

    /** The screen that the app's last intent from this screen starts (resolved through the manifest), with that intent. */
    public static <T extends Activity> T next(Activity from) {
        return ComponentScreens.started(from);
    }

    /** The request code under which this screen last started a screen for its result. */
    public static int asked(Activity from) {
        return shadowOf(from).peekNextStartedActivityForResult().requestCode;
    }

    /**
     * Android's part when a screen started for a result has finished: its result, through a parcel, goes to
     * the screen that asked, with the request code it asked under.
     */
    public static void returnResult(Activity asker, int asked, Activity done) {
        ComponentScreens.handBack(asker, asked, done);
    }

    /** The user logs out from home's side menu and logs in as another member of the enterprise; home is then theirs. */
    public void loginAs(String name, String password) throws Exception {
        StartHost.openSideMenu(home);
        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.layExit));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AccountScreens.typeLogin((LoginActivity) StartHost.next(15000), name, password);
        home = (MainActivity) StartHost.next(15000);
    }

    public void close() {
        server.close();
    }
}
