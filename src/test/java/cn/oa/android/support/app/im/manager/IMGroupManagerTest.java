/*
 * Tests IM group messaging of the app's own user against a stub IM server. Setup starts the
 * server, stores what an OA login leaves behind, starts the IM service and waits until user 1001
 * is online there. The test then adds two peers over raw sockets and creates a temporary group
 * through the group manager. It sends and receives group texts, removes one member and checks that
 * only the remaining peer still gets messages. Teardown stops the service, the server and the IM
 * model, so each test starts from a fresh connection.
 */
package cn.oa.android.support.app.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.im.service.IMService;
import im.ImStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A temporary group of three gets each member's messages; a removed member stops receiving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class IMGroupManagerTest {
    /**
     * The session type value that marks a message as a group message, used both for sending and
     * for the unread key.
     */
    private static final int GROUP = SysConstant.SessionType.GROUP.value();
    private ImStubServer server;
    private ServiceController<IMService> service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; getImDomain then reports the "host:port" that login
        // splits.
        server = new ImStubServer("127.0.0.1", 0).start();
        // The login state must be in place before the service starts, because the service reads
        // the IM host and port from it.
        ImTestApp.login(1001, server.getImDomain());
        service = ImTestApp.startImService();
        // The service connects off the test thread, so the test waits until the server sees 1001
        // online before any request is sent.
        ImTestApp.await("login", () -> server.isOnline(1001), 5000);
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before the server closes, and the IM model is closed last.
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }

    @Test
    public void tempGroupOfThreeAndARemovedMember() throws Exception {
        // Each peer logs in inside its constructor, so both are online before the group is
        // created.
        try (ImPeer b = new ImPeer("127.0.0.1", server.getPort(), 1002);
             ImPeer c = new ImPeer("127.0.0.1", server.getPort(), 1003)) {
            IMGroupManager groups = IMGroupManager.getInstance();
            // Only the two other members are named, and the creator is added by the group itself,
            // as the next assertion shows.
            groups.reqCreateTempGroup("讨论组", Arrays.asList(1002L, 1003L), "group_temp");
            ImTestApp.await("group", () -> !groups.getGroupMap().isEmpty(), 5000);
            // Only one group has been created, so the first entry of the map is that group.
            IMGroupInfo group = groups.getGroupMap().values().iterator().next();
            // The creator comes first in the member list, followed by the others in the order they
            // were named.
            assertEquals("1001,1002,1003", group.getUserlist());

            IMMessageManager.getInstance().sendText(TextMessage.buildForSend("大家好",
                    IMMessageManagerTest.member(1001), group.getGroupid(), GROUP));
            // Every other member gets the text as a notify packet, read under command id 25090.
            for (ImPeer member : new ImPeer[]{b, c}) {
                assertEquals("大家好", ProtoBuf2JavaBean.getMessageEntity(
                        IMMessage.IMMsgDataNotify.parseFrom(member.next(25090))).getContent());
            }
            // A peer's group message goes through the server to the other peer and back to the
            // app's own user.
            b.sendText(group.getGroupid(), GROUP, "收到");
            assertEquals("收到", ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(c.next(25090))).getContent());
            // Unread entries are keyed by session type, an underscore and the session id.
            String key = GROUP + "_" + group.getGroupid();
            // The app's reader thread records the incoming group message asynchronously, so the
            // test polls for the unread entry.
            ImTestApp.await("group message here", () -> IMUnreadMsgManager.getInstance().findUnread(key) != null, 5000);

            // The removal is asynchronous, so the group in the map is checked for the shortened
            // member list.
            groups.reqRemoveGroupMember(group.getGroupid(), Arrays.asList(1003L));
            ImTestApp.await("removed", () -> "1001,1002".equals(groups.findGroup(group.getGroupid()).getUserlist()), 5000);
            IMMessageManager.getInstance().sendText(TextMessage.buildForSend("再见",
                    IMMessageManagerTest.member(1001), group.getGroupid(), GROUP));
            assertEquals("再见", ProtoBuf2JavaBean.getMessageEntity(
                    IMMessage.IMMsgDataNotify.parseFrom(b.next(25090))).getContent());
            // A removed member must get nothing; a null after 500 ms shows that the server no
            // longer relays the message to 1003.
            assertNull(c.next(25090, 500));
        }
    }
}
