package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.ComponentScreens;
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

/** I5: forwarding a message to another chat, and finding a message in a chat's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ForwardAndSearchTest {
    private ImScreens im;
    private ImPeer b;
    private ImPeer c;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn();
        b = im.peer(5002);
        c = im.peer(5003);
        b.sendText(5001, 1, "周五开会");
        c.sendText(5001, 1, "收到");
        ImScreens.await("received", () -> IMUnreadMsgManager.getInstance().findUnread("1_5002") != null
                && IMUnreadMsgManager.getInstance().findUnread("1_5003") != null);
    }

    @After
    public void tearDown() throws Exception {
        b.close();
        c.close();
        im.close();
    }

    ChatActivity openChat(long peerId) throws Exception {
        ChatActivity chat = im.openChat(peerId);
        ImScreens.await("history", () -> !ChatActivityTest.rows(chat).isEmpty());
        return chat;
    }

    @Test
    public void aMessageIsForwardedToAChosenRecentChat() throws Exception {
        ChatActivity chat = openChat(5002);
        ChatActivityTest.bubble(chat, ChatActivityTest.rows(chat).get(0)).getMessageContent().performLongClick();
        ImScreens.choose(chat.getString(R.string.transpond));
        TranspondActivity forward = im.started(chat, TranspondActivity.class);

        ListView sessions = forward.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < sessions.getCount(); i++) {
            if ("1_5003".equals(((cn.oa.android.support.app.im.entity.RecentInfo) sessions.getItemAtPosition(i)).getSessionKey())) {
                row = i;
            }
        }
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, row);
        ComponentScreens.find(forward.getTitleBar(), TextView.class).stream()
                .filter(v -> "发送".contentEquals(v.getText())).findFirst().get().performClick();
        assertEquals("周五开会", ChatActivityTest.relayed(c).getContent());
        assertTrue(forward.isFinishing());
    }

    @Test
    public void searchingAChatsHistoryOpensTheChatAtTheHit() throws Exception {
        ChatActivity chat = openChat(5002);
        MessageBase hit = ChatActivityTest.rows(chat).get(0);
        chat.getTitleBar().findViewById(R.id.ibSingle).performClick();
        SingleSettingActivity settings = im.started(chat, SingleSettingActivity.class);
        settings.findViewById(R.id.laySearchChat).performClick();

        ComponentScreens.idle();
        Dialog search = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SearchDialog).findFirst().get();
        ((EditText) search.findViewById(R.id.dialog_tv)).setText("开会");
        search.findViewById(R.id.btnSearch).performClick();
        ListView results = search.findViewById(R.id.data_list);
        ImScreens.await("found", () -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        results.performItemClick(null, 1, 1); // row 0 is the pull header
        ChatActivity opened = im.started(settings, ChatActivity.class);
        assertEquals(hit.getMsgid(), opened.getIntent().getLongExtra("msgId", 0));
        assertTrue(opened.getIntent().getBooleanExtra("ishistory", false));
    }
}
