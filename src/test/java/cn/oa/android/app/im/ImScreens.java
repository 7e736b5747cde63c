package cn.oa.android.app.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.LoadImageService;
import im.ImStubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the IM screens: one user logged in here (IM service running), others on ImPeer sockets. */
public class ImScreens {
    public final ImStubServer server;
    public final ServiceController<IMService> service;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public final long me;

    /** User 1001 logged in to IM only. */
    public ImScreens(long... colleagues) throws Exception {
        this(false, 1001, colleagues);
    }

    /** User me, over the OA session in place when overOaSession (else a plain IM login). */
    public ImScreens(boolean overOaSession, long me, long... colleagues) throws Exception {
        this.me = me;
        server = new ImStubServer("127.0.0.1", 0).start();
        if (overOaSession) {
            ImTestApp.imLogin(me, server.getImDomain(), colleagues);
        } else {
            ImTestApp.login(me, server.getImDomain(), colleagues);
        }
        service = ImTestApp.startImService();
        ImTestApp.await("login", () -> server.isOnline(me), 5000);
        shadowOf(service.get().getApplication()).checkActivities(true);
    }

    public ImPeer peer(long userNo) throws Exception {
        return new ImPeer("127.0.0.1", server.getPort(), userNo);
    }

    /** Cuts this user's connection, runs whileDown, and returns once the client has logged in again. */
    public void drop(Runnable whileDown) throws Exception {
        server.drop(me);
        ImTestApp.await("drop seen", () -> !IMSocketManager.getInstance().isSocketConnect() && !server.isOnline(me), 5000);
        whileDown.run();
        ImTestApp.await("relogin", () -> server.isOnline(me), 10000);
    }

    /** Opens the chat with a colleague as UIHelper.pushChatActivity does. */
    public ChatActivity openChat(long with) {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushChatActivity(caller, with, false);
        return started(caller, ChatActivity.class);
    }

    /** Starts the screen that the caller's last intent names, as the manifest resolves it. */
    public <T extends Activity> T started(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivityForResult(); // the queues are shared by all screens
        }
        if (intent.getAction() != null && caller.getPackageManager().resolveActivity(intent, 0) == null) {
            // no screen has the package-prefixed action: the app's UIHelper then starts the plain one
            intent.setAction(intent.getAction().substring(caller.getPackageName().length() + 1));
        }
        if (intent.getComponent() == null) {
            org.junit.Assert.assertEquals(type.getName(),
                    caller.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return open(type, intent);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        ComponentScreens.idle();
        return screen.get();
    }

    /** Taps the entry with this label in the menu dialog shown last. */
    public static void choose(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ComponentScreens.find(menu.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Taps the tool of this type in the chat's bottom bar. */
    public static void tool(ChatActivity chat, int toolkitType) {
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        for (GridView g : ComponentScreens.find(bottom, GridView.class)) {
            for (int i = 0; i < g.getCount(); i++) {
                if (g.getItemAtPosition(i) instanceof ToolkitBean
                        && ((ToolkitBean) g.getItemAtPosition(i)).getToolkitType() == toolkitType) {
                    g.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no tool " + toolkitType);
    }

    /** Sends a message, built by the client's own classes, from the user on that socket to a single chat. */
    public static void send(ImPeer peer, long from, MessageBase msg) throws java.io.IOException {
        peer.send(IMMessage.IMMsgDataReq.newBuilder().clear().setEnterpriseno(ImTestApp.ENT).setFrom(from)
                .setTo(msg.getToid()).setSessionType((byte) 1).setMsgType((byte) msg.getMsgtype())
                .setMsg(msg.getSendContent()).setMsgid((int) msg.getMsgid()).build(), 25089);
    }

    /** Runs the upload (LoadImageService) that the chat asked for, as the system runs the service. */
    public static void upload() {
        android.app.Application app = cn.oa.android.support.app.AppContextBase.getInstance();
        Intent upload = shadowOf(app).getNextStartedService();
        while (!LoadImageService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(LoadImageService.class, upload).create().startCommand(0, 1);
    }

    /** The view the chat's list draws for its i-th message. */
    public static android.view.View row(ChatActivity chat, int i) {
        return ChatActivityTest.adapter(chat).getView(ChatActivityTest.adapter(chat).getMsgObjectList()
                .indexOf(ChatActivityTest.rows(chat).get(i)), null, chat.findViewById(R.id.message_list));
    }

    /** A PNG picture of this width. */
    public static byte[] png(int width) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The sender of a message built on another device. */
    public static cn.oa.android.support.app.dao.MemberInfo member(long userId) {
        cn.oa.android.support.app.dao.MemberInfo m = new cn.oa.android.support.app.dao.MemberInfo();
        m.setUserid(userId);
        return m;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void await(String what, BooleanSupplier condition) {
        FormsSession.await(what, condition, 5000);
    }

    public void close() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        service.destroy();
        server.close();
        IMModel.getInstance().close();
    }
}
