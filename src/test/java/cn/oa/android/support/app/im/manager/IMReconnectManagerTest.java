package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.event.LoginEvent;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.service.IMService;
import im.ImStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** When the server cannot be reached the app logs in locally and keeps trying until the server is back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMReconnectManagerTest {
    private ImStubServer server;
    private ServiceController<IMService> service;
    private final Logins logins = new Logins();

    public static class Logins {
        final List<LoginEvent> events = new CopyOnWriteArrayList<LoginEvent>();

        public void onEvent(LoginEvent event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() throws Exception {
        AppContextBase.getInstance().getEventBus().unregister(logins);
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }

    @Test
    public void unreachableServerGivesLocalLoginThenRetries() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ImTestApp.login(1001, "127.0.0.1:" + port);
        AppContextBase.getInstance().getEventBus().register(logins);
        service = ImTestApp.startImService();
        ImTestApp.await("local login", () -> logins.events.contains(LoginEvent.LOCAL_LOGIN_SUCCESS), 5000);
        assertTrue(!IMSocketManager.getInstance().isSocketConnect());

        server = new ImStubServer("127.0.0.1", port).start();
        ImTestApp.await("retry", () -> server.isOnline(1001), 10000);
        ImTestApp.await("net login", () -> logins.events.contains(LoginEvent.LOCAL_LOGIN_MSG_SERVICE), 5000);
        assertEquals(-1, logins.events.indexOf(LoginEvent.LOGIN_OK));
    }
}
