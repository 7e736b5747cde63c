package cn.oa.android.app.component.calendar;

import android.app.Activity;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.support.app.FoundationTestApp;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** C15: the calendar steps by day in week mode, by month in month mode, and reports each step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class CalendarViewTest {

    @Test
    public void stepsFollowTheMode() {
        Activity host = ComponentScreens.caller();
        final List<String> events = new ArrayList<>();
        CalendarView cv = new CalendarView(host);
        cv.setListener(new CalendarView.OnDateSelect() {
            public void onDateSelected(LocalDate date) {
                events.add("day " + date);
            }

            public void onMonthOrWeekDate(Date first, Date last) {
                events.add("month " + new LocalDate(first) + " " + new LocalDate(last));
            }
        });
        LocalDate day = new LocalDate(2024, 1, 31);
        cv.init(new CalendarManager(day, CalendarManager.State.WEEK, day.minusYears(1), day.plusYears(1),
                CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        cv.getNext().performClick();
        cv.getLayMode().performClick();
        cv.getNext().performClick();

        assertEquals("day 2024-01-31", events.get(0));
        assertEquals("day 2024-02-01", events.get(1));
        assertEquals(CalendarManager.Mode.MONTH, cv.getManager().getMode());
        assertEquals("month 2024-03-01 2024-03-31", events.get(events.size() - 1));
        assertEquals("2024年03月", cv.getTitleView().getText().toString());
    }
}
