/*
 * Tests one-to-one IM between the app's own user 1001 and a peer 1002 over a stub server, through
 * the app's message manager. The first test sends a text and checks that it is acknowledged and
 * relayed with the same message id. It then has the peer reply and checks the unread count and the
 * notification. The second test loads history through the event bus, withdraws a message and
 * checks the withdraw at the peer and in the local store. Setup and teardown match the group test,
 * plus a socket peer that is opened after the app is online.
 */
package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.event.MessageEvent;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import im.ImStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Text between two seeded users through the IM server; history; withdraw; unread; notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMMessageManagerTest {
    /**
     * The session type value for one-to-one chats.
     */
    private static final int SINGLE = SysConstant.SessionType.SINGLE.value();
    private ImStubServer server;
    private ServiceController<IMService> service;
    private ImPeer peer;

    @Before
    public void setUp() throws Exception {
        server = new ImStubServer("127.0.0.1", 0).start();
        ImTestApp.login(1001, server.getImDomain());
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(1001), 5000);
        // The peer logs in after the app is online, so messages relayed to 1002 are not missed.
        peer = new ImPeer("127.0.0.1", server.getPort(), 1002);
    }

    @After
    public void tearDown() throws Exception {
        // The peer is closed first, so the service sees no half-open session while it shuts down.
        peer.close();
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }

    /**
     * Builds a sender holding only a user id; the group test uses it too.
     */
    static MemberInfo member(long userId) {
        MemberInfo m = new MemberInfo();
        m.setUserid(userId);
        return m;
    }

    /**
     * Covers both directions of one chat, with the app left in the background.
     */
    @Test
    public void textBothWaysCountsUnreadAndNotifiesWhileAway() throws Exception {
        TextMessage mine = TextMessage.buildForSend("你好", member(1001), 1002, SINGLE);
        IMMessageManager.getInstance().sendText(mine);
        // The message state changes when the server's reply arrives, so the test polls until it
        // reaches 3.
        ImTestApp.await("ack", () -> mine.getState() == 3, 5000);
        // An acknowledged message must not be marked as failed by the sequence number tracker.
        assertFalse(SequenceNumberMaker.getInstance().isFailure(mine.getMsgid()));
        // The peer reads the relayed text under the notify command id 25090.
        MessageBase relayed = ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(peer.next(25090)));
        assertEquals("你好", relayed.getContent());
        // The relayed message keeps the sender's message id, which is what lets a withdraw find it
        // later.
        assertEquals(mine.getMsgid(), relayed.getMsgid());

        peer.sendText(1001, SINGLE, "收到");
        // the session's entry is listed before the reader thread counts the message in it
        ImTestApp.await("unread", () -> IMUnreadMsgManager.getInstance().findUnread("1_1002") != null
                && IMUnreadMsgManager.getInstance().findUnread("1_1002").getUnReadCnt() > 0, 5000);
        // Exactly one message arrived, so the count is one and not counted twice.
        assertEquals(1, IMUnreadMsgManager.getInstance().findUnread("1_1002").getUnReadCnt());
        NotificationManager nm = (NotificationManager) AppContextBase.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the notification happens asynchronously, so the test waits for it.
        ImTestApp.await("notification", () -> shadowOf(nm).size() == 1, 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification body carries the text of the message.
        assertEquals("收到", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Collects what the chat screen would be handed. */
    public static class Screen {
        /**
         * The test thread reads this list while events are added from whichever thread posts them.
         */
        final List<MessageEvent> events = new CopyOnWriteArrayList<MessageEvent>();

        public void onEvent(MessageEvent event) {
            events.add(event);
        }
    }

    /**
     * Both messages go through the server first, so the history has something to return.
     */
    @Test
    public void historyComesFromTheServerAndAWithdrawReachesBothSides() throws Exception {
        TextMessage first = TextMessage.buildForSend("一", member(1001), 1002, SINGLE);
        IMMessageManager.getInstance().sendText(first);
        // The first message must be acknowledged so that it has a final id that the withdraw can
        // refer to.
        ImTestApp.await("ack", () -> first.getState() == 3, 5000);
        peer.sendText(1001, SINGLE, "二");
        // The latest message id is set once the incoming message is recorded, and the history
        // request starts from it.
        ImTestApp.await("received", () -> IMUnreadMsgManager.getInstance().findUnread("1_1002") != null
                && IMUnreadMsgManager.getInstance().findUnread("1_1002").getLatestMsgId() != 0, 5000);
        long latest = IMUnreadMsgManager.getInstance().findUnread("1_1002").getLatestMsgId();

        Screen screen = new Screen();
        // Unregistering in finally keeps this subscriber from receiving events after the test.
        AppContextBase.getInstance().getEventBus().register(screen);
        try {
            IMMessageManager.getInstance().loadHistoryMsg(0, "1_1002", 1002, SINGLE, latest, 0, false, true);
            ImTestApp.await("history", () -> !screen.events.isEmpty(), 5000);
        } finally {
            AppContextBase.getInstance().getEventBus().unregister(screen);
        }
        // The first event carries the history page; the newest message comes first, so "二", sent
        // last, leads.
        List<MessageBase> page = screen.events.get(0).getMsgList();
        assertEquals(2, page.size());
        assertEquals("二", page.get(0).getContent());
        assertEquals("一", page.get(1).getContent());

        // Sets the flag stored under isLastWithdrawKey to false before the withdraw is sent.
        SharedPreferencesUtils.setParam(AppContextBase.getInstance(), SharedPreferencesUtils.isLastWithdrawKey, false);
        IMMessageManager.getInstance().sendMsgWithdraw(first);
        // The peer gets the withdraw under command id 25097, carrying the id of the withdrawn
        // message.
        IMMessage.IMMsgWithdrawRsp notify = IMMessage.IMMsgWithdrawRsp.parseFrom(peer.next(25097));
        assertEquals(first.getMsgid(), notify.getMsgid());
        // Locally, the stored message with that id changes its type to a withdrawn text, and this
        // happens asynchronously.
        ImTestApp.await("withdrawn here", () -> IMModel.getInstance().loadMessageInfoByMsgId(first.getMsgid())
                .getMsgtype() == SysConstant.MsgType.WITHDRAW_TEXT.value(), 5000);
    }
}
