package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.service.IMService;
import im.ImStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** I3: the recent chats list (home messages tab, RecentChatActivity): newest first, pinned first, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMSessionManagerTest {
    private ImStubServer server;
    private ServiceController<IMService> service;

    @Before
    public void setUp() throws Exception {
        server = new ImStubServer("127.0.0.1", 0).start();
        ImTestApp.login(1001, server.getImDomain(), 1001, 1002, 1003);
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(1001), 5000);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }

    static List<String> keys() {
        List<String> keys = new ArrayList<String>();
        for (RecentInfo info : IMSessionManager.getInstance().getRecentListInfo()) {
            keys.add(info.getSessionKey() + (info.isTop() ? "^" : ""));
        }
        return keys;
    }

    @Test
    public void newestFirstPinnedFirstAndRemoved() throws Exception {
        TextMessage toB = TextMessage.buildForSend("hi", IMMessageManagerTest.member(1001), 1002,
                SysConstant.SessionType.SINGLE.value());
        IMMessageManager.getInstance().sendText(toB);
        ImTestApp.await("ack", () -> toB.getState() == 3, 5000);
        Thread.sleep(1100); // session times are in seconds
        try (ImPeer c = new ImPeer("127.0.0.1", server.getPort(), 1003)) {
            c.sendText(1001, SysConstant.SessionType.SINGLE.value(), "hello");
            ImTestApp.await("received", () -> keys().size() == 2, 5000);
        }
        assertEquals("[1_1003, 1_1002]", keys().toString());

        ConfigurationSp.getInstance(AppContextBase.getInstance(), 1001).setSessionTop("1_1002", true);
        assertEquals("[1_1002^, 1_1003]", keys().toString());

        IMSessionManager.getInstance().reqRemoveSession(IMSessionManager.getInstance().getRecentListInfo().get(1));
        assertEquals("[1_1002^]", keys().toString());
    }
}
