package cn.oa.android.app.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.support.app.AppContextBase;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Test support: a caller screen, and the screen that the app's own UIHelper call starts from it. */
public final class ComponentScreens {

    private ComponentScreens() {
    }

    /**
     * Home after the user's password login (the test's StartHost.ServerRule serves it), once home's
     * address-book sync has stored the enterprise's four members.
     */
    public static Activity home(String name, String password) throws Exception {
        StartHost.login(name, password);
        Activity home = StartHost.next(15000);
        assertTrue("address book synced", StartHost.await(
                () -> AppContextBase.getInstance().getDaoSession().getMemberInfoDao().count() >= 4, 20000));
        return home;
    }

    /** The list that shows at least the given rows beyond its headers, once it does. */
    public static ListView list(Activity a, int rows) throws InterruptedException {
        final ListView[] found = new ListView[1];
        assertTrue("a list of " + rows + " rows", StartHost.await(() -> {
            for (ListView l : find(a.getWindow().getDecorView(), ListView.class)) {
                if (l.isShown() && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= rows) {
                    found[0] = l;
                    return true;
                }
            }
            return false;
        }, 15000));
        return found[0];
    }

    /** Scrolls the list to the row that shows the text and taps it as a finger would. */
    public static void tapRow(ListView lv, String text) {
        for (int pos = 0; pos < lv.getCount(); pos++) {
            if (words(lv.getAdapter().getView(pos, null, lv)).contains(text)) {
                lv.setSelection(pos);
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                View child = lv.getChildAt(pos - lv.getFirstVisiblePosition());
                assertNotNull("row " + text + " not laid out", child);
                UserTouch.tap(child);
                // a list acts on a tap once its tap timeout and pressed state have passed
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger drags up over the view by dy px, through its window (a scrolling view shows what lies below). */
    public static void dragUp(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() * 0.9f;
        View window = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(e);
        for (int i = 1; i <= 10; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            e.setAction(android.view.MotionEvent.ACTION_MOVE);
            e.setLocation(x, y - dy * i / 10f);
            window.dispatchTouchEvent(e);
        }
        e.setAction(android.view.MotionEvent.ACTION_UP);
        window.dispatchTouchEvent(e);
        e.recycle();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * Draws the screen's window as the display would each frame (Robolectric draws nothing by
     * itself, so scrolls that advance while drawing, like a pager's page change, stand still).
     */
    public static void frame(Activity a) {
        View decor = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(b));
        b.recycle();
    }

    /** The words a view and its children show or would show. */
    public static List<String> words(View v) {
        List<String> out = new ArrayList<>();
        for (android.widget.TextView t : find(v, android.widget.TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Delivers the result of a screen the caller started for one, as the system does when it
     * finishes (the request code is the one the caller's start used).
     */
    public static void handBack(Activity caller, int requestCode, Activity finished) {
        Intent result = Shadows.shadowOf(finished).getResultIntent();
        Shadows.shadowOf(caller).callOnActivityResult(requestCode, Shadows.shadowOf(finished).getResultCode(),
                result == null ? null : delivered(result));
        ShadowLooper.idleMainLooper();
    }

    /** The intent as the system delivers it to another screen: a copy through a parcel, sharing no extra with the sender. */
    public static Intent delivered(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen named by the caller's last started intent, resolved through the manifest. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity caller) {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        ResolveInfo info = caller.getPackageManager().resolveActivity(intent, 0);
        String prefix = caller.getPackageName() + ".";
        if (info == null && intent.getAction() != null && intent.getAction().startsWith(prefix)) {
            // no screen has the package-prefixed action: the app's UIHelper then starts the plain one
            intent.setAction(intent.getAction().substring(prefix.length()));
            info = caller.getPackageManager().resolveActivity(intent, 0);
        }
        assertNotNull("unresolved " + intent.getAction(), info);
        try {
            Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
            return Robolectric.buildActivity(cls, delivered(intent)).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app's background tasks have handed back (bounded). */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
