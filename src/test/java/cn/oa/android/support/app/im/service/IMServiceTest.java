package cn.oa.android.support.app.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.im.ImScreens;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.manager.IMUnreadMsgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The IM service that home starts after zhangsan's login, against the IM stub server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class IMServiceTest {
    private ImScreens im;

    @Before
    public void setUp() throws Exception {
        im = new ImScreens();
        im.login();
    }

    @After
    public void tearDown() throws Exception {
        im.close();
    }

    @Test
    public void logsInReconnectsAfterADropAndStaysOutWhenKicked() throws Exception {
        assertEquals(5001, IMLoginManager.getInstance().getLoginId());

        im.server.drop(5001);
        ImScreens.await("drop seen", () -> !IMSocketManager.getInstance().isSocketConnect() && !im.server.isOnline(5001));
        ImScreens.await("relogin", () -> im.server.isOnline(5001));

        try (ImPeer sameUserElsewhere = im.peer(5001)) {
            // the client marks itself kicked out, then drops its connection
            ImScreens.await("kick-out", () -> IMLoginManager.getInstance().isKickout()
                    && !IMSocketManager.getInstance().isSocketConnect());
        }
    }

    /**
     * The side menu's exit logs out of IM and stops the service; a new login starts a new one, and
     * a message then counts once (a stopped service that kept its subscriptions would count it again).
     */
    @Test
    public void exitStopsTheServiceAndANewLoginCountsEachMessageOnce() throws Exception {
        MainActivity home = im.home();
        StartHost.openSideMenu(home);
        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.layExit));
        ImScreens.await("exit asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        UserTouch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent stop = shadowOf(AppContextBase.getInstance()).getNextStartedService();
        while (!IMService.class.getName().equals(stop.getComponent().getClassName())) {
            stop = shadowOf(AppContextBase.getInstance()).getNextStartedService(); // the assist service's bind
        }
        im.service.withIntent(stop).startCommand(0, 2); // the system hands the stop to the running service
        ImScreens.await("logged out of IM after the exit", () -> !im.server.isOnline(5001));
        assertTrue("service stopped", shadowOf(im.service.get()).isStoppedBySelf());
        im.service.destroy(); // as the system ends a stopped service
        im.service = null;

        LoginActivity login = ImScreens.next(LoginActivity.class);
        ((EditText) login.findViewById(cn.oa.android.app.v3.R.id.etLoginName)).setText("zhangsan");
        ((EditText) login.findViewById(cn.oa.android.app.v3.R.id.etPassword)).setText("zs123456");
        UserTouch.tap(login.findViewById(cn.oa.android.app.v3.R.id.btnLogin));
        StartHost.awaitStarted(ImScreens.WAIT); // home again, which starts the IM service again
        im.service = ImScreens.runImService();
        ImScreens.await("IM login again", () -> im.server.isOnline(5001));

        try (ImPeer peer = im.peer(5002)) {
            peer.sendText(5001, 1, "在吗");
            ImScreens.await("counted", () -> IMUnreadMsgManager.getInstance().findUnread("1_5002") != null);
            ImScreens.settle();
            assertEquals(1, IMUnreadMsgManager.getInstance().findUnread("1_5002").getUnReadCnt());
        }
    }

    /** Local message ids made in one burst (several in a millisecond) stay unique, or the server takes them for resends. */
    @Test
    public void localMessageIdsStayUniqueInABurst() {
        java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
        for (int i = 0; i < 1000; i++) {
            assertTrue("repeated local id", ids.add(SequenceNumberMaker.getInstance().makelocalUniqueMsgId()));
        }
    }
}
