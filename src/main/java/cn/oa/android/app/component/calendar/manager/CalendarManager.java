/*
 * Holds a calendar's selected day, its optional min and max bounds, its display state, its mode
 * and its owner type. It also builds the list of days that a month or week grid shows.
 */
package cn.oa.android.app.component.calendar.manager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历视图管理器:选中的日期、可选范围、显示状态、模式(月/周)和类型(我的/别人的).
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public enum Mode {
        MONTH, WEEK
    }

    public enum Type {
        DEFAULT, MINE, OTHER
    }

    private LocalDate selected;
    private State state;
    private LocalDate minDate;
    private LocalDate maxDate;
    private Mode mode;
    private Type type;

    /**
     * The mode follows the state: WEEK state gives WEEK mode, and any other state gives MONTH.
     */
    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this(selected, state, minDate, maxDate, state == State.WEEK ? Mode.WEEK : Mode.MONTH);
    }

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate, Mode mode) {
        // The type starts as DEFAULT unless one is passed in.
        this(selected, state, minDate, maxDate, mode, Type.DEFAULT);
    }

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate, Mode mode, Type type) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        // 选中的日期限定在可选范围之内
        if (minDate != null && selected.isBefore(minDate)) {
            // A null bound leaves that side open. A day before minDate becomes minDate, and a day
            // after maxDate becomes maxDate.
            selected = minDate;
        } else if (maxDate != null && selected.isAfter(maxDate)) {
            selected = maxDate;
        }
        this.selected = selected;
        this.state = state;
        this.mode = mode;
        this.type = type;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public State getState() {
        return state;
    }

    public Mode getMode() {
        return mode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** 日历格子的日期:周模式为该日所在的一周,月模式为该日所在月份的各周(周一起) */
    public List<LocalDate> getDays(LocalDate day) {
        // In week mode first and last are both the day itself, so the grid spans its own week; in
        // month mode they are the month's first and last day.
        LocalDate first = mode == Mode.WEEK ? day : day.withDayOfMonth(1);
        LocalDate last = mode == Mode.WEEK ? day : day.dayOfMonth().withMaximumValue();
        List<LocalDate> days = new ArrayList<LocalDate>();
        // The range is widened to whole weeks, since Joda's day 1 is Monday and day 7 is Sunday. A
        // month starting on a Wednesday begins two days early, so the list length is always a
        // multiple of 7.
        for (LocalDate d = first.withDayOfWeek(1); !d.isAfter(last.withDayOfWeek(7)); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /** 是否在可选范围之内 */
    public boolean isInRange(LocalDate day) {
        // Both ends are inclusive, and a null bound sets no limit on its side.
        return (minDate == null || !day.isBefore(minDate)) && (maxDate == null || !day.isAfter(maxDate));
    }
}
