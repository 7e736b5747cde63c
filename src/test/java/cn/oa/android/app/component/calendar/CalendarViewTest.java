/*
 * Builds a CalendarView by hand in a bare activity and drives it with real taps, recording each
 * listener callback as a string so the last list entry shows what the view reported. One view goes
 * from week mode to month mode, one month forward, and back to week mode, so each check depends on
 * the state the step before left. The day cells are found by type under the view's parent layout.
 */
package cn.oa.android.app.component.calendar;

import android.app.Activity;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.app.component.calendar.widget.DayView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The calendar as the detail form embeds it (week mode) shows the week's days; a tapped day is
 * reported; in month mode it shows the month's weeks and steps by month, and a day picked there stays
 * chosen back in week mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarViewTest {

    @Test
    public void daysShowAndAreTapped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        final List<String> events = new ArrayList<>();
        CalendarView cv = new CalendarView(host);
        LocalDate day = new LocalDate(2024, 1, 31);
        // The current day is 31 January 2024, in week state and week mode, with a range of one
        // year either side of it.
        cv.init(new CalendarManager(day, CalendarManager.State.WEEK, day.minusYears(1), day.plusYears(1),
                CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        cv.setListener(new CalendarView.OnDateSelect() {
            public void onDateSelected(LocalDate date) {
                events.add("day " + date);
            }

            public void onMonthOrWeekDate(Date first, Date last) {
                events.add("month " + new LocalDate(first) + " " + new LocalDate(last));
            }
        });
        host.setContentView(cv);
        // Runs the posted layout work so the day cells exist before they are counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(7, days(cv).size());                  // Monday 29 January to Sunday 4 February
        UserTouch.tap(cell(cv, "2"));
        assertEquals("day 2024-02-02", events.get(events.size() - 1));

        UserTouch.tap(cv.getLayMode());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // 1 February 2024 is a Thursday, so the grid starts on Monday 29 January and ends on
        // Sunday 3 March: five rows of seven, 35 cells.
        assertEquals(35, days(cv).size());                 // the five weeks over February 2024
        UserTouch.tap(cv.getNext());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // One step forward from February reports the first and last day of March.
        assertEquals("month 2024-03-01 2024-03-31", events.get(events.size() - 1));
        assertEquals("2024年03月", cv.getTitleView().getText().toString());
        UserTouch.tap(cell(cv, "15"));
        assertEquals("day 2024-03-15", events.get(events.size() - 1));

        UserTouch.tap(cv.getLayMode());                    // back to week mode: the picked day stays
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // After the switch back to week mode, the last recorded event still names 15 March.
        assertEquals("day 2024-03-15", events.get(events.size() - 1));
        assertEquals(7, days(cv).size());
    }

    private static List<DayView> days(CalendarView cv) {
        return ComponentScreens.find(cv.getLayParent(), DayView.class);
    }

    /**
     * Matches only enabled cells, so a disabled cell with the same number is skipped; when no
     * enabled cell shows the text, the test fails.
     */
    private static DayView cell(CalendarView cv, String text) {
        for (DayView d : days(cv)) {
            if (d.isEnabled() && d.getText().toString().equals(text)) return d;
        }
        throw new AssertionError("no day " + text);
    }
}
