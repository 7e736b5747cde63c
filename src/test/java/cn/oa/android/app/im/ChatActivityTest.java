/*
 * Exercises the chat screen end to end against the stub IM server. setUp logs zhangsan (5001) in
 * through ImScreens and opens an ImPeer socket as 5002. Every message the screen sends can then be
 * read back from that socket with relayed, and the peer's sendText pushes messages into the
 * client. Tests observe the screen through the adapter behind the message list: rows keeps only
 * MessageBase entries, and bubble and ImScreens.row turn one entry into its view. tearDown clears
 * the fake microphone source and closes the peer before the session.
 */
package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.oa.android.app.component.selectmember.ui.SubcollectionActivity;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.adapter.ChatAdapter;
import cn.oa.android.app.im.ui.widget.message.TextRenderView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.manager.IMUnreadMsgManager;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chat with 李四 (5002, on another device) as zhangsan opens it from the colleague's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActivityTest {
    private ImScreens im;
    /**
     * The socket of 李四 (5002), opened for each test in setUp and closed in tearDown.
     */
    private ImPeer peer;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn();
        peer = im.peer(5002);
    }

    @After
    public void tearDown() throws Exception {
        // The audio source is static state of ShadowAudioRecord, so it is reset here to keep one
        // test's paced microphone out of the next.
        ShadowAudioRecord.clearSource();
        peer.close();
        im.close();
    }

    static ChatAdapter adapter(ChatActivity chat) {
        android.widget.ListAdapter a = ((ListView) chat.findViewById(R.id.message_list)).getAdapter();
        // The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives the ChatAdapter, whose positions have no header offset.
        return (ChatAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    static List<MessageBase> rows(ChatActivity chat) {
        List<MessageBase> out = new ArrayList<MessageBase>();
        // Anything that is not a MessageBase is skipped, so index i in the result counts messages
        // only and can differ from the adapter position.
        for (Object o : adapter(chat).getMsgObjectList()) {
            if (o instanceof MessageBase) out.add((MessageBase) o);
        }
        return out;
    }

    /** The bubble of a text row, as the list draws it. */
    static TextRenderView bubble(ChatActivity chat, MessageBase m) {
        ChatAdapter a = adapter(chat);
        // This is an adapter position, not a list position, since the unwrapped adapter has no
        // header offset; a null convertView makes it build a fresh view.
        int position = a.getMsgObjectList().indexOf(m);
        return (TextRenderView) a.getView(position, null, (ListView) chat.findViewById(R.id.message_list));
    }

    MessageBase relayed() throws Exception {
        return relayed(peer);
    }

    /** The next message relayed to the user on that socket. */
    static MessageBase relayed(ImPeer peer) throws Exception {
        // Takes the next frame the peer gets under 25090 and parses it into the client's own
        // message entity, so tests compare content and msgid directly.
        return ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(peer.next(25090)));
    }

    @Test
    public void textAndVoiceGoBothWaysAndAWithdrawShowsOnTheOtherSide() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        // say taps send; relayed then reads what reached 李四, which proves the text left the
        // device.
        ImScreens.say(chat, "你好");
        MessageBase text = relayed();
        assertEquals("你好", text.getContent());
        // The acknowledgement arrives asynchronously, so state 3 on the first row is awaited
        // rather than asserted at once.
        ImScreens.await("acked", () -> rows(chat).get(0).getState() == 3);

        // hold to talk: a paced silent microphone, about 0.8 s
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size/8000 seconds per read paces the source like a live microphone
                    // at 8000 samples a second; a 1600-sample read takes 200 ms.
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Reports a full read without writing into data, which is what makes the clip
                // silent.
                return size;
            }
        });
        // btnSwitchTo swaps typing for the hold-to-talk button, which must be shown for hold to
        // touch it.
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnSwitchTo));
        // The 800 ms are real time, because the recorder thread and the pacing above need
        // wall-clock time, not looper time.
        ImScreens.hold(bottom.findViewById(cn.oa.android.app.component.R.id.btnVoice), 800);
        MessageBase clip = relayed();
        assertTrue(clip instanceof AudioMessage);
        // A sub-second clip must still report a length of at least 1, not zero.
        assertTrue(((AudioMessage) clip).getAudiolength() >= 1);

        // Sent from 李四 to 5001; with the two messages sent before it, the list then holds three
        // rows, with the reply last.
        peer.sendText(5001, 1, "收到");
        ImScreens.await("reply shown", () -> rows(chat).size() == 3 && "收到".equals(rows(chat).get(2).getContent()));

        // A long press on the first text bubble opens its menu, from which recall is chosen.
        UserTouch.press(((TextRenderView) ImScreens.row(chat, 0)).getMessageContent(), 800);
        ImScreens.choose(chat.getString(R.string.recall));
        // The withdraw frame under 25097 that reaches 李四 must name the first text's msgid.
        assertEquals(text.getMsgid(), IMMessage.IMMsgWithdrawRsp.parseFrom(peer.next(25097)).getMsgid());
        // The row itself then turns into a withdrawn-text row in place, still at index 0.
        ImScreens.await("withdrawn row", () -> rows(chat).get(0).getMsgtype() == SysConstant.MsgType.WITHDRAW_TEXT.value());
    }

    @Test
    public void theToolkitClosedByTappingTheTextBeforeItOpenedStaysClosed() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        // the panel opens once the keyboard has gone; a tap on the text before then goes back to typing
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnToolkit));
        UserTouch.tap(bottom.getEtInput());
        // 300 ms covers the delay after which the panel would open; it must stay hidden because
        // the tap on the input went back to typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(bottom.findViewById(cn.oa.android.app.component.R.id.laycontenttoolkit).isShown());
    }

    @Test
    public void aMessageThatFailedWhileOfflineIsResentFromItsBubble() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ImScreens.say(chat, "一");
        relayed();
        List<MessageBase> before = new ArrayList<MessageBase>();
        // drop cuts the connection, runs this block while offline, and returns only after the
        // client has logged in again.
        im.drop(() -> {
            ImScreens.say(chat, "在吗");
            // The second row must reach state 2, the failed state. The copy of rows taken here
            // lets the reload below be told apart by object identity.
            ImScreens.await("failed", () -> rows(chat).size() == 2 && rows(chat).get(1).getState() == 2);
            before.addAll(rows(chat));
        });
        // after the relogin the chat reloads its page: the failed message is kept, from the local store
        ImScreens.await("reloaded", () -> rows(chat).size() == 2 && rows(chat).get(1) != before.get(1));
        assertEquals(2, rows(chat).get(1).getState());
        // The failed marker on the bubble opens the resend menu.
        UserTouch.tap(((TextRenderView) ImScreens.row(chat, 1)).getMessageFailed());
        ImScreens.choose(chat.getString(R.string.resend));
        assertEquals("在吗", relayed().getContent());
        // Resending updates the same row, so the count stays 2 while its state moves from failed
        // to acked.
        ImScreens.await("acked", () -> rows(chat).size() == 2 && rows(chat).get(1).getState() == 3);
    }

    @Test
    public void messagesThatCameWhileAwayAreCountedNotifiedAndShownWhenTheChatOpens() throws Exception {
        // Both messages arrive while no chat is open, so they must count as unread under 1_5002
        // and raise a notification.
        peer.sendText(5001, 1, "一");
        peer.sendText(5001, 1, "二");
        ImScreens.await("unread", () -> IMUnreadMsgManager.getInstance().findUnread("1_5002") != null
                && IMUnreadMsgManager.getInstance().findUnread("1_5002").getUnReadCnt() == 2);
        NotificationManager nm = (NotificationManager) AppContextBase.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification for both messages, not one per message.
        ImScreens.await("notified", () -> shadowOf(nm).size() == 1);

        ChatActivity chat = im.openChat(5002);
        ImScreens.await("history", () -> rows(chat).size() == 2);
        assertEquals("一", rows(chat).get(0).getContent());
        assertEquals("二", rows(chat).get(1).getContent());
        // Opening the chat clears the unread count; a removed entry counts as zero.
        assertEquals(0, IMUnreadMsgManager.getInstance().findUnread("1_5002") == null ? 0
                : IMUnreadMsgManager.getInstance().findUnread("1_5002").getUnReadCnt());
        // The notification is withdrawn as well.
        assertEquals(0, shadowOf(nm).size());
    }

    /** 王五 writes while the chat with 李四 is open; his notification turns the screen to his chat, and back closes it. */
    @Test
    public void aClosedChatLeavesNoStateCheckRunning() throws Exception {
        // Counts the Timer threads alive before the chat opens, so threads started elsewhere in
        // the app do not fail the test.
        long before = stateChecks();
        im.tapMessage(5002);
        // nextScreen keeps the controller, so the test can deliver a new intent and destroy the
        // screen later.
        ActivityController<ChatActivity> chat = ImScreens.nextScreen(ChatActivity.class);
        ImPeer wang = im.peer(5003);
        try {
            wang.sendText(5001, 1, "在吗");
            NotificationManager nm = (NotificationManager) AppContextBase.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            ImScreens.await("notified", () -> shadowOf(nm).size() == 1);
            // Sending the content intent is what a tap on the notification does. The intent it
            // starts is handed to the open chat through newIntent instead of building a second
            // screen.
            shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
            chat.newIntent(ImScreens.nextIntent());
            ImScreens.await("his chat", () -> rows(chat.get()).size() == 1 && "在吗".equals(rows(chat.get()).get(0).getContent()));
        } finally {
            wang.close();
        }
        // The comparison is awaited because a cancelled Timer thread needs time to end.
        chat.pause().stop().destroy();
        ImScreens.await("no state check left", () -> stateChecks() == before);
    }

    /** The live threads of java.util.Timer, on which the chat's 30-second state check runs. */
    static long stateChecks() {
        // java.util.Timer names its threads Timer-n by default, so this counts every such timer in
        // the process, not just the chat's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /** 李四's mention is copied and typed back once; the plain message typed after it goes as typed. */
    @Test
    public void aPlainMessageAfterACopiedMentionGoesAsTyped() throws Exception {
        // Sent from 李四's socket as a message built with the client's own TextMessage2, so it
        // arrives like one typed on another device.
        ImScreens.send(peer, 5002, TextMessage2.buildForSend("@张三 开会", ImScreens.member(5002), 5001, 1, "5001"));
        ChatActivity chat = im.openChat(5002);
        ImScreens.await("mention shown", () -> rows(chat).size() == 1);
        UserTouch.press(((TextRenderView) ImScreens.row(chat, 0)).getMessageContent(), 800);
        ImScreens.choose(chat.getString(R.string.copy));
        // The copied mention typed back once; relayed drains it so the next relayed reads the
        // plain message.
        ImScreens.say(chat, "@张三 开会");
        relayed();
        ImScreens.say(chat, "好的");
        // The plain message must go exactly as typed, with no mention state carried over from the
        // one before.
        assertEquals("好的", relayed().getContent());
    }

    /** In the group chat 王五 is mentioned and taken out with one backspace; a backspace after the next words takes one letter. */
    @Test
    public void aBackspaceAfterADeletedMentionTakesOneLetter() throws Exception {
        ChatActivity chat = GroupScreensTest.newTemporaryGroup(im);
        EditText input = ((ChatBottomLay) chat.findViewById(R.id.chatBottomLay)).getEtInput();
        UserTouch.tap(input);
        // Typing @ in a group chat opens the member picker; pick ticks 王五 and returns the result
        // that puts the mention in the input.
        input.setText("@");
        GroupScreensTest.pick(chat, SubcollectionActivity.class, "王五");
        // One backspace removes the whole mention, leaving the input empty.
        backspace(chat);
        assertEquals("", input.getText().toString());
        input.append("开会了吗");
        backspace(chat);
        // After plain text, a backspace takes one character: 开会了吗 becomes 开会了.
        assertEquals("开会了", input.getText().toString());
    }

    static void backspace(ChatActivity chat) {
        // Both down and up go through the activity, as a hardware key would.
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
