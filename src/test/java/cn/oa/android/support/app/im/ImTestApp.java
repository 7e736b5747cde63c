package cn.oa.android.support.app.im;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.oa.android.app.AppSettings;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.im.service.AssistService;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.user.LoginConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** For the IM rule tests that open no screen: the least application the IM code needs, and the state that an OA login leaves behind. */
public class ImTestApp extends AppContextBase {
    public static final long ENT = 7;

    @Override
    public void onCreate() {
        cn.oa.android.support.app.FoundationTestApp.freshProcess();
        cn.oa.android.support.app.FoundationTestApp.install(this);
        super.onCreate();
    }

    @Override
    public void showNotification(AppData.NotificationMode mode, int total, String title, Boolean showSound) {
    }

    /** What the login reply leaves: user, enterprise, token, IM allowed, imdomain "host:port". */
    public static void login(long userNo, String imDomain) {
        AppContextBase app = getInstance();
        UserInfo user = new UserInfo();
        user.setEntid(ENT);
        user.setAuthcode("token-" + userNo);
        LoginConfig.setUser(app, user);
        LoginConfig.setUserid(app, userNo);
        app.setUserInfo(null);
        app.setEnterpriseNo(0);
        LoginConfig.setAllowIMService(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // granted at install
        String[] s = imDomain.split(":"); // as the login screen reads it
        AppSettings.imHost = s[0];
        AppSettings.imPort = Integer.parseInt(s[1]);
    }

    /** What the home screen does after login (IMService.actionStart), run by the host. */
    public static ServiceController<IMService> startImService() {
        AppContextBase app = AppContextBase.getInstance();
        Intent assist = new Intent(app, AssistService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(assist,
                new ComponentName(app, AssistService.class),
                Robolectric.buildService(AssistService.class).create().get().onBind(assist));
        IMService.actionStart(app);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<IMService> controller = Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
        Intent bind = new Intent(app, IMService.class); // what the screens' IMServiceConnector binds
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, IMService.class), controller.get().onBind(bind));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices(); // the AssistService bind
        return controller;
    }

    /** Waits, at most timeoutMs, until the condition holds. */
    public static void await(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
