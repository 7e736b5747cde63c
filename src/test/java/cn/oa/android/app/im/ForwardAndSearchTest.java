/*
 * Covers forwarding a received message into another chat and searching one chat's history. setUp
 * logs zhangsan in and opens sockets for 李四 (5002) and 王五 (5003). Each of them sends one message,
 * and setUp waits until both sessions have unread entries, so both chats exist as recent sessions
 * before any screen opens. The tests reuse ChatActivityTest's rows and relayed helpers and follow
 * each screen the app starts through ImScreens.
 */
package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.im.ui.widget.message.TextRenderView;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.SingleSettingActivity;
import cn.oa.android.app.im.ui.activity.TranspondActivity;
import cn.oa.android.app.im.ui.dialog.SearchDialog;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.manager.IMUnreadMsgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Forwarding a message to another chat, and finding a message in a chat's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ForwardAndSearchTest {
    private ImScreens im;
    private ImPeer lisi;
    private ImPeer wangwu;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn();
        lisi = im.peer(5002);
        wangwu = im.peer(5003);
        lisi.sendText(5001, 1, "周五开会");
        wangwu.sendText(5001, 1, "收到");
        // Both unread entries must exist first, or the forward screen could list no 1_5003 session
        // to pick.
        ImScreens.await("received", () -> IMUnreadMsgManager.getInstance().findUnread("1_5002") != null
                && IMUnreadMsgManager.getInstance().findUnread("1_5003") != null);
    }

    @After
    public void tearDown() throws Exception {
        lisi.close();
        wangwu.close();
        im.close();
    }

    ChatActivity openChat(long peerId) throws Exception {
        ChatActivity chat = im.openChat(peerId);
        // History loads asynchronously, so row 0 is only read once at least one message shows.
        ImScreens.await("history", () -> !ChatActivityTest.rows(chat).isEmpty());
        return chat;
    }

    @Test
    public void aMessageIsForwardedToAChosenRecentChat() throws Exception {
        ChatActivity chat = openChat(5002);
        // A long press on the received 周五开会 bubble opens the menu that holds the forward entry.
        UserTouch.press(((TextRenderView) ImScreens.row(chat, 0)).getMessageContent(), 800);
        ImScreens.choose(chat.getString(R.string.transpond));
        TranspondActivity forward = ImScreens.next(TranspondActivity.class);

        ListView sessions = forward.findViewById(R.id.listview);
        // At least the two sessions from setUp must be laid out before rows are matched.
        ImScreens.await("sessions listed", () -> sessions.getChildCount() >= 2);
        // Each visible row whose item has the session key 1_5003 is tapped; this selects the
        // target, and nothing is sent until the title's button.
        for (int i = 0; i < sessions.getChildCount(); i++) {
            if ("1_5003".equals(((cn.oa.android.support.app.im.entity.RecentInfo) sessions.getItemAtPosition(i)).getSessionKey())) {
                UserTouch.tap(sessions.getChildAt(i));
            }
        }
        // The send button in the title bar is found by its text.
        UserTouch.tap(FormsSession.withText(forward.getTitleBar(), "发送"));
        // The forward reaches 王五's socket with the original content, and the forward screen
        // finishes itself.
        assertEquals("周五开会", ChatActivityTest.relayed(wangwu).getContent());
        assertTrue(forward.isFinishing());
    }

    @Test
    public void searchingAChatsHistoryOpensTheChatAtTheHit() throws Exception {
        ChatActivity chat = openChat(5002);
        // The chat's only message, 周五开会, is the hit the search must lead to.
        MessageBase hit = ChatActivityTest.rows(chat).get(0);
        UserTouch.tap(chat.getTitleBar().findViewById(R.id.ibSingle));
        SingleSettingActivity settings = ImScreens.next(SingleSettingActivity.class);
        UserTouch.tap(settings.findViewById(R.id.laySearchChat));

        // Lets the dialog open before it is looked up among the shown dialogs.
        ComponentScreens.idle();
        Dialog search = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SearchDialog).findFirst().get();
        // The field is tapped before its text is set, as a user focuses it first.
        UserTouch.tap(search.findViewById(R.id.dialog_tv));
        ((EditText) search.findViewById(R.id.dialog_tv)).setText("开会");
        UserTouch.tap(search.findViewById(R.id.btnSearch));
        ListView results = search.findViewById(R.id.data_list);
        ImScreens.await("found", () -> results.getChildCount() > 1);
        UserTouch.tap(results.getChildAt(1)); // row 0 is the pull header
        ChatActivity opened = ImScreens.next(ChatActivity.class);
        // The hit's message id and the history flag travel as extras of the intent that opens the
        // chat.
        assertEquals(hit.getMsgid(), opened.getIntent().getLongExtra("msgId", 0));
        assertTrue(opened.getIntent().getBooleanExtra("ishistory", false));
    }
}
