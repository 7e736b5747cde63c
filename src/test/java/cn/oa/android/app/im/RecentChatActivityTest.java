package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.RecentChatActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.manager.IMUnreadMsgManager;
import cn.oa.android.support.app.im.model.ConfigurationSp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** I3: the recent chats screen: pinned first, then newest first; a long press removes a session; a tap opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class RecentChatActivityTest {
    private ImScreens im;

    @Before
    public void setUp() throws Exception {
        im = new ImScreens(1001, 1002, 1003, 1004);
    }

    @After
    public void tearDown() throws Exception {
        im.close();
    }

    static List<String> keys(ListView list) {
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            keys.add(((RecentInfo) list.getItemAtPosition(i)).getSessionKey());
        }
        return keys;
    }

    @Test
    public void pinnedFirstThenNewestFirstAndALongPressRemoves() throws Exception {
        for (long from = 1002; from <= 1004; from++) {
            String key = "1_" + from;
            try (ImPeer peer = im.peer(from)) {
                peer.sendText(1001, 1, "你好");
                ImTestApp.await("received " + key, () -> IMUnreadMsgManager.getInstance().findUnread(key) != null, 5000);
            }
            Thread.sleep(from < 1004 ? 1100 : 0); // session times are in seconds
        }
        ConfigurationSp.getInstance(AppContextBase.getInstance(), 1001).setSessionTop("1_1002", true);

        RecentChatActivity screen = im.open(RecentChatActivity.class,
                new Intent(AppContextBase.getInstance(), RecentChatActivity.class));
        ListView list = screen.findViewById(R.id.lvRecentChat);
        assertEquals("[1_1002, 1_1004, 1_1003]", keys(list).toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ImScreens.choose(screen.getString(R.string.delete));
        ImScreens.await("removed", () -> keys(list).size() == 2);
        assertEquals("[1_1002, 1_1003]", keys(list).toString());

        list.performItemClick(null, 0, 0);
        ChatActivity chat = im.started(screen, ChatActivity.class);
        assertEquals("1_1002", chat.getIntent().getStringExtra("chat_session_key"));
    }
}
