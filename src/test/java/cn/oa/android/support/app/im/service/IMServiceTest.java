package cn.oa.android.support.app.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.model.IMModel;
import im.ImStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** I1: the IM service as the app starts it after login, against the IM stub server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMServiceTest {
    private ImStubServer server;
    private ServiceController<IMService> service;

    @Before
    public void setUp() throws Exception {
        server = new ImStubServer("127.0.0.1", 0).start();
        ImTestApp.login(1001, server.getImDomain());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.close();
        IMLoginManager.getInstance().setKickout(false);
        IMModel.getInstance().close();
    }

    @Test
    public void logsInReconnectsAfterADropAndStaysOutWhenKicked() throws Exception {
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(1001), 5000);
        assertEquals(1001, IMLoginManager.getInstance().getLoginId());

        server.drop(1001);
        ImTestApp.await("drop seen", () -> !IMSocketManager.getInstance().isSocketConnect() && !server.isOnline(1001), 5000);
        ImTestApp.await("relogin", () -> server.isOnline(1001), 10000);

        try (ImPeer sameUserElsewhere = new ImPeer("127.0.0.1", server.getPort(), 1001)) {
            // the client marks itself kicked out, then drops its connection
            ImTestApp.await("kick-out", () -> IMLoginManager.getInstance().isKickout()
                    && !IMSocketManager.getInstance().isSocketConnect(), 5000);
        }
    }

    @Test
    public void logoutLeavesTheServerAndStopsTheService() throws Exception {
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(1001), 5000);

        AppContextBase app = AppContextBase.getInstance();
        IMService.actionStop(app);
        IMLoginManager.getInstance().setKickout(false);
        IMLoginManager.getInstance().logOut();
        Intent stop = shadowOf(app).getNextStartedService();
        service.get().onStartCommand(stop, 0, 2);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        ImTestApp.await("logout", () -> !server.isOnline(1001), 5000);
        assertFalse(IMSocketManager.getInstance().isSocketConnect());
    }
}
