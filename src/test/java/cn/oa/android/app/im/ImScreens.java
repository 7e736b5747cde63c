package cn.oa.android.app.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.service.AssistService;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.LoadImageService;
import cn.oa.android.support.app.model.ColleagueModel;
import im.ImStubServer;
import oa.OaStubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The IM screens as a user reaches them: the OA and IM stub servers on this machine, zhangsan
 * (member 5001 of enterprise 9001) logged in on the login screen, the IM service that home starts
 * run as the system runs it, colleagues from home's address-book sync; others on ImPeer sockets.
 */
public class ImScreens {
    public static final long ENT = 9001;
    public static final long WAIT = 15000;

    public final ImStubServer server;
    public final OaStubServer oa;
    public ServiceController<IMService> service;
    public MainActivity home;
    public final long me = 5001;

    /** The servers up, nobody logged in yet. */
    public ImScreens() throws Exception {
        server = new ImStubServer("127.0.0.1", 0).start();
        System.setProperty("oa.stub.imdomain", server.getImDomain());
        oa = StartHost.startServer();
        StartHost.prepare();
    }

    /** Logs in, and waits until IM is online and the address book is synced. */
    public static ImScreens loggedIn() throws Exception {
        ImScreens im = new ImScreens();
        im.login();
        im.home();
        await("address book synced", () -> ColleagueModel.getInstance().loadInfo(5004).getUserid() == 5004);
        return im;
    }

    /** zhangsan logs in on the login screen; the IM service that goHome starts runs and logs in to IM. */
    public void login() throws Exception {
        StartHost.login("zhangsan", "zs123456");
        Intent next = StartHost.awaitStarted(WAIT); // home
        homeIntent = next;
        service = runImService();
        await("IM login", () -> server.isOnline(me));
    }

    private Intent homeIntent;

    /** Opens home, which login started. */
    public MainActivity home() {
        home = (MainActivity) StartHost.open(homeIntent);
        return home;
    }

    /** The IM service that IMService.actionStart asked for, created and started as the system does it. */
    public static ServiceController<IMService> runImService() {
        AppContextBase app = AppContextBase.getInstance();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !IMService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue("the IM service was started", started != null);
        Intent assist = new Intent(app, AssistService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(assist,
                new ComponentName(app, AssistService.class),
                Robolectric.buildService(AssistService.class).create().get().onBind(assist));
        ServiceController<IMService> controller = Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
        Intent bind = new Intent(app, IMService.class); // what the screens' IMServiceConnector binds
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, IMService.class), controller.get().onBind(bind));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public ImPeer peer(long userNo) throws Exception {
        return new ImPeer("127.0.0.1", server.getPort(), userNo, ENT);
    }

    /** Cuts this user's connection, runs whileDown, and returns once the client has logged in again. */
    public void drop(Runnable whileDown) throws Exception {
        server.drop(me);
        await("drop seen", () -> !IMSocketManager.getInstance().isSocketConnect() && !server.isOnline(me));
        whileDown.run();
        await("relogin", () -> server.isOnline(me));
    }

    public static final java.util.Map<Long, String> NAMES = new java.util.HashMap<Long, String>();
    static {
        NAMES.put(5002L, "李四");
        NAMES.put(5003L, "王五");
        NAMES.put(5004L, "赵六");
    }

    /**
     * Home's contacts tab: the colleague's row swiped open, and its message action. (A tap on the
     * row opens the colleague's page, whose 发消息 opens the chat too: ContactsJobsTest.)
     */
    public ChatActivity openChat(long with) throws Exception {
        tapMessage(with);
        return next(ChatActivity.class);
    }

    /** openChat's taps, the chat screen left for next or nextScreen to open. */
    public void tapMessage(long with) throws Exception {
        String name = NAMES.get(with);
        UserTouch.tap(home.findViewById(cn.oa.android.app.v3.R.id.homeTabColleague));
        ListView list = home.findViewById(cn.oa.android.app.v3.R.id.colleagues_listview);
        await(name + " listed", () -> memberRow(list, name) != null);
        View row = memberRow(list, name);
        swipeLeft(row.findViewById(cn.oa.android.app.v3.R.id.laySwipe));
        View message = row.findViewById(R.id.layMessage);
        await("message action shown", () -> message.isShown() && message.getWidth() > 0 && onScreen(message));
        UserTouch.tap(message);
    }

    static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth();
    }

    /** A finger drawn from the view's centre to the left, through the window. */
    public static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() * 0.8f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x - view.getWidth() * 0.07f * i, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x - view.getWidth() * 0.7f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The shown list row of the member with this name, the list scrolled to it as a user would. */
    public static View scrolledTo(View root, String name) {
        View row = memberRow(root, name);
        if (row != null) {
            return row;
        }
        for (ListView list : ComponentScreens.find(root, ListView.class)) {
            for (int i = 0; list.isShown() && i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MemberInfo && name.equals(((MemberInfo) item).getProfname())) {
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return memberRow(root, name);
                }
            }
        }
        return null;
    }

    /** The shown list row of the member with this name. */
    public static View memberRow(View root, String name) {
        for (ListView list : ComponentScreens.find(root, ListView.class)) {
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof MemberInfo && name.equals(((MemberInfo) item).getProfname())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Follows the app to the next screen it starts, which must be of this type. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Activity next = StartHost.open(nextIntent()); // the app's intent stays as it asked

        assertTrue("opened " + next, type.isInstance(next));
        return type.cast(next);
    }

    /** As next, with the controller that takes the screen on through its life (new intents, destroy). */
    public static <T extends Activity> ActivityController<T> nextScreen(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        android.app.Application app = AppContextBase.getInstance();
        assertTrue("opens " + type, type.getName().equals(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    /** The next intent the app starts that the manifest resolves to a screen. */
    public static Intent nextIntent() throws Exception {
        Intent intent = StartHost.awaitStarted(WAIT);
        android.app.Application app = AppContextBase.getInstance();
        while (app.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = StartHost.awaitStarted(WAIT); // refused (no such screen); the app tries its next intent
        }
        return new Intent(intent);
    }

    /** Hands the result that the finished screen set back to the screen that started it, as the system does. */
    public static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished + " finished", finished.isFinishing());
        Intent asked = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
                f != null; f = shadowOf(caller).getNextStartedActivityForResult()) {
            android.content.pm.ResolveInfo info = caller.getPackageManager().resolveActivity(f.intent, 0);
            if (info != null && info.activityInfo.name.equals(finished.getClass().getName())) {
                asked = f.intent;
            }
        }
        assertTrue("the caller asked " + finished + " for a result", asked != null);
        Intent result = shadowOf(finished).getResultIntent();
        shadowOf(caller).receiveResult(asked, shadowOf(finished).getResultCode(),
                result == null ? null : ComponentScreens.delivered(result));
        ComponentScreens.idle();
    }

    /** Taps the entry with this label in the menu dialog shown last. */
    public static void choose(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ComponentScreens.find(menu.getWindow().getDecorView(), ListView.class).get(0);
        tapItem(items, label::equals);
    }

    /** Taps the on-screen row of the list whose item matches. */
    public static void tapItem(AdapterView<?> list, java.util.function.Predicate<String> item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object o = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (o != null && item.test(o.toString())) {
                UserTouch.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no entry shown in " + list);
    }

    /** Scrolls the screen until the view is inside the window (as a user would), and returns it. */
    public static View reach(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return v;
    }

    /** Lets a second pass on the main looper and the app's threads (delayed clicks, posted work). */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the chat's toolkit panel and taps the tool of this type. */
    public static void tool(ChatActivity chat, int toolkitType) {
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnToolkit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the panel opens after the keyboard
        for (GridView g : ComponentScreens.find(bottom, GridView.class)) {
            for (int i = 0; g.isShown() && i < g.getChildCount(); i++) {
                Object o = g.getItemAtPosition(g.getFirstVisiblePosition() + i);
                if (o instanceof ToolkitBean && ((ToolkitBean) o).getToolkitType() == toolkitType) {
                    UserTouch.tap(g.getChildAt(i));
                    return;
                }
            }
        }
        throw new AssertionError("no tool " + toolkitType);
    }

    /** Types the text in the chat's input row and taps send. */
    public static void say(ChatActivity chat, String text) {
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        UserTouch.tap(bottom.getEtInput());
        bottom.getEtInput().setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out with its send button
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnSent));
    }

    /** Holds a finger on the view's centre for holdMs of real time (the recorder runs on its own thread). */
    public static void hold(View view, long holdMs) throws InterruptedException {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0)); // a finger is never still
        long end = System.currentTimeMillis() + holdMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ComponentScreens.idle();
    }

    /** The chat list's on-screen row of its i-th message (scrolled into view). */
    public static View row(ChatActivity chat, int i) {
        ListView list = chat.findViewById(R.id.message_list);
        int position = ChatActivityTest.adapter(chat).getMsgObjectList().indexOf(ChatActivityTest.rows(chat).get(i))
                + list.getHeaderViewsCount();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position); // the user scrolls to it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + i + " on screen", row != null && row.isShown());
        return row;
    }

    /** Sends a message, built by the client's own classes, from the user on that socket to a single chat. */
    public static void send(ImPeer peer, long from, MessageBase msg) throws java.io.IOException {
        peer.send(IMMessage.IMMsgDataReq.newBuilder().clear().setEnterpriseno(ENT).setFrom(from)
                .setTo(msg.getToid()).setSessionType((byte) 1).setMsgType((byte) msg.getMsgtype())
                .setMsg(msg.getSendContent()).setMsgid((int) msg.getMsgid()).build(), 25089);
    }

    /** Runs the upload (LoadImageService) that the chat asked for, as the system runs the service. */
    public static void upload() {
        android.app.Application app = AppContextBase.getInstance();
        Intent upload = shadowOf(app).getNextStartedService();
        while (!LoadImageService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(LoadImageService.class, upload).create().startCommand(0, 1);
    }

    /** A PNG picture of this width. */
    public static byte[] png(int width) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The sender of a message built on another device. */
    public static MemberInfo member(long userId) {
        MemberInfo m = new MemberInfo();
        m.setUserid(userId);
        return m;
    }

    /** Runs the main looper until the condition holds (at most WAIT). */
    public static void await(String what, BooleanSupplier condition) {
        FormsSession.await(what, condition, WAIT);
    }

    public void close() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.close();
        oa.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("oa.stub.imdomain");
        IMModel.getInstance().close();
        cn.oa.android.support.app.im.manager.IMLoginManager.getInstance().setKickout(false); // a new process starts un-kicked
    }
}
