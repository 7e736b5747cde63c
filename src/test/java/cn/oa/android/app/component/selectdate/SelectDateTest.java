/*
 * Checks what the date picker returns for a range, a refused range and several time types, logging
 * in before each test. open starts the picker with form item "f" and the given time type, select
 * type, and start and end millis. turn steps one NumberPicker column by synthetic taps, and submit
 * taps the title-bar OK button and reads the result intent. Times are built with at, which clears
 * the calendar first, so seconds and milliseconds are zero and months count from 0.
 */
package cn.oa.android.app.component.selectdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.selectdate.ui.SelectDateActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The date picker returns the chosen time (or range) in the form its time type asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class SelectDateTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    private Activity home;

    @Before
    public void login() throws Exception {
        home = ComponentScreens.home("zhangsan", "zs123456");
    }

    /**
     * Column indexes into the NumberPickers found under the date picker, in the order find returns
     * them.
     */
    private static final int DAY = 2, WEEK = 3, QUARTER = 4;

    /**
     * Months count from 0 as in Calendar, so at(2024, 2, 5, 9, 30) is 5 March 2024 09:30. clear()
     * zeroes the other fields, so results compare exactly.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    private SelectDateActivity open(int timeType, int selectType, long start, long end) {
        UIHelper.startSelectDateActivity(home, "f", timeType, selectType, start, end, 1003);
        return ComponentScreens.started(home);
    }

    /** Taps the wheel's next (lower) or previous (upper) value until it shows the value. */
    private static void turn(SelectDateActivity a, int column, int value) {
        List<NumberPicker> cols = ComponentScreens.find(a.findViewById(R.id.datepicker), NumberPicker.class);
        NumberPicker p = cols.get(column);
        // At most 40 taps, so a wheel that never reaches value fails the assertion below instead
        // of looping forever.
        for (int i = 0; i < 40 && p.getValue() != value; i++) {
            int[] at = new int[2];
            p.getLocationInWindow(at);
            float x = at[0] + p.getWidth() / 2f;
            // Taps at five sixths of the height to step up, or at one sixth to step down, always
            // at the horizontal centre. For a 120 px wheel that is an offset of 100 to go up and
            // 20 to go down.
            float y = at[1] + p.getHeight() * (p.getValue() < value ? 5 : 1) / 6f;
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            // Events go to the root view, so the hierarchy routes them the way it would route a
            // real touch.
            p.getRootView().dispatchTouchEvent(down);
            MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
            p.getRootView().dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            // Idling half a second lets the wheel finish its scroll before its value is read
            // again.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(value, p.getValue());
    }

    private static Intent submit(SelectDateActivity a) {
        UserTouch.tap(FormsSession.withText(a.getTitleBar(), a.getString(R.string.ok)));
        return Shadows.shadowOf(a).getResultIntent();
    }

    @Test
    public void rangeStartMovesAndEndIsKept() throws Exception {
        // Select type 1 carries both a start and an end. Only the start's day wheel moves, from 5
        // to 6, so the hour stays 9 and the end comes back unchanged.
        long end = at(2024, 2, 7, 18, 0);
        SelectDateActivity a = open(0, 1, at(2024, 2, 5, 9, 30), end);
        turn(a, DAY, 6);
        Intent r = submit(a);
        Calendar got = Calendar.getInstance();
        got.setTimeInMillis(r.getLongExtra("STARTTIME", 0));
        assertEquals("f", r.getStringExtra("formitem"));
        assertEquals(6, got.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, got.get(Calendar.HOUR_OF_DAY));
        assertEquals(end, r.getLongExtra("ENDTIME", 0));
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        // Moving the start to day 8 puts it after the end on day 7; the picker stays open and
        // shows the time-rule toast.
        SelectDateActivity a = open(0, 1, at(2024, 2, 5, 9, 30), at(2024, 2, 7, 18, 0));
        turn(a, DAY, 8);
        submit(a);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.selectDate_timerule_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeTypesAddTheirOwnExtras() throws Exception {
        // quarter: the third quarter starts in July
        Intent q = submit(pick(6, QUARTER, 3));
        assertEquals(3, q.getIntExtra("startQuar", -1));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(q.getLongExtra("STARTTIME", 0));
        assertEquals(Calendar.JULY, c.get(Calendar.MONTH));
        // week of the month
        assertTrue(submit(pick(5, WEEK, 2)).hasExtra("startWeekBegin"));
        // lunar: 10 Feb 2024 is the first day of the first lunar month
        Intent lunar = submit(open(7, 0, at(2024, 1, 10, 8, 0), 0));
        // The returned string doubles as the failure message, so a wrong date shows what actually
        // came back.
        assertTrue(lunar.getStringExtra("startChineseDate"), lunar.getStringExtra("startChineseDate").endsWith("月初一"));
        // start only: no end is returned
        assertNull(lunar.getExtras().get("ENDTIME"));
    }

    /**
     * Opens with select type 0 at 15 May 2024 08:00 and no end, then turns one wheel; month 4 is
     * May because Calendar counts from 0.
     */
    private SelectDateActivity pick(int timeType, int column, int value) {
        SelectDateActivity a = open(timeType, 0, at(2024, 4, 15, 8, 0), 0);
        turn(a, column, value);
        return a;
    }
}
