package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.service.IMService;
import im.ImStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Messages that came while the user was offline count as unread at login; reading them clears the server's count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMUnreadMsgManagerTest {
    private ImStubServer server;
    private ServiceController<IMService> service;
    private final Lists lists = new Lists();

    public static class Lists {
        final List<UnreadEvent> events = new CopyOnWriteArrayList<UnreadEvent>();

        public void onEvent(UnreadEvent event) {
            if (event.event == UnreadEvent.Event.UNREAD_MSG_LIST_OK) {
                events.add(event);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        AppContextBase.getInstance().getEventBus().unregister(lists);
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }

    private void startAndAwaitUnreadList() throws Exception {
        lists.events.clear();
        service = ImTestApp.startImService();
        ImTestApp.await("unread list", () -> !lists.events.isEmpty(), 5000);
    }

    @Test
    public void offlineMessagesAreUnreadAtLoginUntilRead() throws Exception {
        server = new ImStubServer("127.0.0.1", 0).start();
        try (ImPeer b = new ImPeer("127.0.0.1", server.getPort(), 1002)) {
            b.sendText(1001, SysConstant.SessionType.SINGLE.value(), "在吗");
            b.sendText(1001, SysConstant.SessionType.SINGLE.value(), "回电");
            b.next(25089);
            b.next(25089);
        }
        ImTestApp.login(1001, server.getImDomain());
        AppContextBase.getInstance().getEventBus().register(lists);
        startAndAwaitUnreadList();
        assertEquals(2, IMUnreadMsgManager.getInstance().findUnread("1_1002").getUnReadCnt());
        assertEquals("回电", IMUnreadMsgManager.getInstance().findUnread("1_1002").getLatestMsgData());

        IMUnreadMsgManager.getInstance().readUnreadSession("1_1002", true);
        service.destroy();
        startAndAwaitUnreadList();
        assertNull(IMUnreadMsgManager.getInstance().findUnread("1_1002"));
    }
}
