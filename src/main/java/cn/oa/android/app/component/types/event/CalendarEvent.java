/*
 * Mutable calendar event: the caller builds it with one of the three consecutive WHAT codes and
 * then fills the start, end and day date strings and the CalendarManager mode through setters. Any
 * field left unset reads back as null.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.support.app.job.event.EventBase;

public class CalendarEvent extends EventBase {

    public static final int WHAT_FIRST = 72142;
    public static final int WHAT_SECOND = 72143;
    public static final int WHAT_THIRD = 72144;
    private String startDate, endDate, dayDate;

    public String getDayDate() {
        return dayDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public CalendarManager.Mode getMode() {
        return mode;
    }

    /**
     * Stays null until setMode is called, so readers of getMode must handle null.
     */
    private CalendarManager.Mode mode;
    public String getStartDate() {
        return startDate;
    }
    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setMode(CalendarManager.Mode mode) {
        this.mode = mode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    /**
     * The what code goes straight to EventBase; no field is set here.
     */
    public CalendarEvent(int what) {
        super(what);
    }



}
