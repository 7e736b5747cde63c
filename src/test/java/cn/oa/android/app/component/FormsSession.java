package cn.oa.android.app.component;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import oa.OaStore;
import oa.OaStubServer;
import oa.forms.FormsApi;

/** The stub server with the forms area, and the session a login of zhangsan (member 5001 of 9001) leaves. */
public final class FormsSession {
    public final OaStubServer server;
    public final FormsApi forms;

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

    public void close() {
        server.close();
    }
}
