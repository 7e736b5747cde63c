package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.widget.message.TextRenderView;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.manager.IMSessionManager;
import cn.oa.android.support.app.im.protocol.IMGroup;
import cn.oa.android.support.app.model.ColleagueModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home's messages tab (the recent chats): newest first; a long press removes a session; a tap opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentChatActivityTest {
    private ImScreens im;

    @Before
    public void setUp() throws Exception {
        im = new ImScreens();
    }

    @After
    public void tearDown() throws Exception {
        im.close();
    }

    /** The sessions listed (the tab's own system rows, which have no session, left out). */
    static List<String> keys(ListView list) {
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            String key = ((RecentInfo) list.getItemAtPosition(i)).getSessionKey();
            if (key != null && !key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Colleagues wrote before zhangsan's first login; their sessions come from the IM server before
     * the address book is synced, and the tab lists them once the sync is done.
     */
    @Test
    public void sessionsWaitingAtFirstLoginAreListedNewestFirstAndALongPressRemoves() throws Exception {
        for (long from = 5002; from <= 5004; from++) {
            try (ImPeer peer = im.peer(from)) {
                peer.sendText(5001, 1, "你好");
                peer.next(25089); // stored
            }
            Thread.sleep(from < 5004 ? 1100 : 0); // session times are in seconds
        }
        im.login();
        ImScreens.await("sessions from the server", () -> IMSessionManager.getInstance().isSessionListReady()
                && IMSessionManager.getInstance().findSession("1_5004") != null);
        MainActivity home = im.home(); // its address-book sync starts now
        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.homeTabMsg));
        ListView list = home.findViewById(R.id.lvRecentChat);
        ImScreens.await("address book synced", () -> ColleagueModel.getInstance().loadInfo(5004).getUserid() == 5004);
        ImScreens.await("all listed", () -> keys(list).size() == 3);
        assertEquals("[1_5004, 1_5003, 1_5002]", keys(list).toString());

        UserTouch.press(row(list, "1_5003"), 800);
        ImScreens.choose(home.getString(R.string.delete));
        ImScreens.await("removed", () -> keys(list).size() == 2);
        assertEquals("[1_5004, 1_5002]", keys(list).toString());

        UserTouch.tap(row(list, "1_5002"));
        ChatActivity chat = ImScreens.next(ChatActivity.class);
        assertEquals("1_5002", chat.getIntent().getStringExtra("chat_session_key"));
    }

    /**
     * 李四's group with zhangsan, 王五 and 5005, who is not in the address book, has a message
     * waiting at zhangsan's first login; he touches 消息 as soon as home opens, before the address
     * book is synced: the group's row shows, a cell for each member (the default portrait where the
     * member's logo is not known).
     */
    @Test
    public void aGroupWaitingAtFirstLoginIsListedBeforeTheAddressBookIsSynced() throws Exception {
        try (ImPeer peer = im.peer(5002)) {
            peer.send(IMGroup.IMGroupCreateReq.newBuilder().clear().setEnterpriseno(ImScreens.ENT).setUserid(5002).setName("周会")
                    .setGroupType((byte) 2).setAuthType((byte) 0).setMembers(Arrays.asList(5001L, 5003L, 5005L)).build(), 24929);
            peer.next(24929);
            peer.sendText(1, 2, "大家好");
            peer.next(25089); // stored
        }
        im.login();
        MainActivity home = im.home();
        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.homeTabMsg));
        ListView list = home.findViewById(R.id.lvRecentChat);
        ImScreens.await("listed", () -> keys(list).contains("2_1"));
        assertEquals(4, ((ViewGroup) row(list, "2_1").findViewById(R.id.contact_portrait_group)).getChildCount());
    }

    /**
     * zhangsan's last words to 李四 come back in the server's sessions at a new IM login; he then
     * withdraws them and deletes his last words to 王五, each from the chat's long-press menu: the
     * tab shows the withdrawn title, naming him, as the chat does and drops the session the delete
     * removed. After another new IM login the server's reply gives no withdrawn words, and brings
     * 王五's session back with the words he still has.
     */
    @Test
    public void aWithdrawnLastMessageShowsAsWithdrawnAndADeletedOneTakesItsSession() throws Exception {
        im.login();
        MainActivity home = im.home();
        ChatActivity said = im.openChat(5002);
        ImScreens.say(said, "周五的会改到十点");
        ImScreens.await("acked", () -> ChatActivityTest.rows(said).get(0).getState() == 3);
        UserTouch.tap(said.getTitleBar().getLogoView());
        im.drop(() -> { });
        ChatActivity chat = im.openChat(5002);
        ImScreens.await("loaded", () -> ChatActivityTest.rows(chat).size() == 1);
        UserTouch.press(((TextRenderView) ImScreens.row(chat, 0)).getMessageContent(), 800);
        ImScreens.choose(chat.getString(R.string.recall));
        ImScreens.await("withdrawn", () -> ChatActivityTest.rows(chat).get(0).getMsgtype() == SysConstant.MsgType.WITHDRAW_TEXT.value());
        UserTouch.tap(chat.getTitleBar().getLogoView());

        ChatActivity other = im.openChat(5003);
        ImScreens.say(other, "报表发你了");
        ImScreens.say(other, "看错了，不是这份");
        ImScreens.await("acked", () -> ChatActivityTest.rows(other).size() == 2 && ChatActivityTest.rows(other).get(1).getState() == 3);
        UserTouch.press(((TextRenderView) ImScreens.row(other, 1)).getMessageContent(), 800);
        ImScreens.choose(other.getString(R.string.delete));
        ImScreens.await("deleted", () -> ChatActivityTest.rows(other).size() == 1);
        UserTouch.tap(other.getTitleBar().getLogoView());

        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.homeTabMsg));
        ListView list = home.findViewById(R.id.lvRecentChat);
        String withdrawn = "你撤回了一条消息";
        ImScreens.await("listed", () -> keys(list).contains("1_5002"));
        assertEquals("[1_5002]", keys(list).toString());
        assertEquals(withdrawn, text(list, "1_5002"));

        im.drop(() -> { });
        ImScreens.await("the server's sessions", () -> keys(list).contains("1_5003"));
        assertEquals(withdrawn, text(list, "1_5002"));
        assertEquals("报表发你了", text(list, "1_5003"));
    }

    static String text(ListView list, String key) {
        return ((TextView) row(list, key).findViewById(R.id.message_body)).getText().toString();
    }

    /** The on-screen row of the session. */
    static android.view.View row(ListView list, String key) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof RecentInfo && key.equals(((RecentInfo) item).getSessionKey())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(key + " not shown");
    }
}
