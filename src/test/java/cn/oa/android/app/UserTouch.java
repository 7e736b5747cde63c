package cn.oa.android.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * A finger on the screen: a touch at a control's centre, sent through the window that shows it, so
 * it reaches whatever a user would hit there (a control that is hidden, 0 px or covered does not act).
 */
public final class UserTouch {

    private UserTouch() {
    }

    /** Taps the view's centre; fails when the view is not shown, has no size, or its centre lies outside its window. */
    public static void tap(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " centre (" + x + "," + y + ") outside its window " + window.getWidth() + "x" + window.getHeight(),
                x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        touch(window, x, y, 50);
    }

    /** Presses the view's centre and holds it for the given time before letting go. */
    public static void press(View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, holdMs);
    }

    /**
     * A finger drags the wheel up from its centre by two of its three rows in eight steps, and rests there before
     * it lets go, so the wheel turns and settles without a fling.
     */
    public static void drag(View wheel) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y - wheel.getHeight() * Math.min(i, 8) / 12f, 0);
            wheel.getRootView().dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 9 ? 20 : 200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View window, float x, float y, long holdMs) {
        // a frame drawn while the finger is down moves the clock on by a frame's delay; paused, the
        // choreographer draws as the clock reaches its frames, so the hold lasts exactly holdMs
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            window.dispatchTouchEvent(down);
            down.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
            MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
            window.dispatchTouchEvent(up);
            up.recycle();
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
        // a list performs its row's click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}
