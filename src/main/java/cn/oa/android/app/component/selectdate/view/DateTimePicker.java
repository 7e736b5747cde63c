package cn.oa.android.app.component.selectdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.DateUtils;

import java.util.Calendar;

/**
 * 日期时间选择器:按时间类型显示年、月、日、周、季度、时、分各列,任一列变化时回调选中的值.
 * 时间类型: 0 默认(年月日时分), 1 只选时分, 2 年月, 3 年, 4 年月(样式2), 5 年月周, 6 年季度,
 * 7 农历(年月日), 8 年月日时分, 9 年月日.
 */
public class DateTimePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker weekPicker;
    private NumberPicker quarterPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private Calendar calendar = Calendar.getInstance();
    private int curTimeType = 0;
    private int weekOfMonth = 1;
    private OnDateTimeChangedListener onDateTimeChangedListener;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, String moment, int year, int month, int weekOfMonth,
                int weekOfYear, int day, int hour, int minute, String chineseDate);
    }

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onColumnChanged(picker, newVal);
            }
        };
        yearPicker = addColumn(MIN_YEAR, MAX_YEAR, null, listener);
        monthPicker = addColumn(1, 12, null, listener);
        dayPicker = addColumn(1, 31, null, listener);
        weekPicker = addColumn(1, 5, null, listener);
        quarterPicker = addColumn(1, 4, new String[]{"第一季度", "第二季度", "第三季度", "第四季度"}, listener);
        hourPicker = addColumn(0, 23, null, listener);
        minutePicker = addColumn(0, 59, null, listener);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        setCurTimeType(curTimeType);
        updatePickers();
    }

    private NumberPicker addColumn(int min, int max, String[] values, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (values != null) {
            picker.setDisplayedValues(values);
        }
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(listener);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 设置时间类型,显示对应的列
     */
    public void setCurTimeType(int timeType) {
        this.curTimeType = timeType;
        boolean month = timeType != 1 && timeType != 3 && timeType != 6;
        boolean day = timeType == 0 || timeType == 7 || timeType == 8 || timeType == 9;
        boolean hm = timeType == 0 || timeType == 1 || timeType == 8;
        yearPicker.setVisibility(timeType != 1 ? VISIBLE : GONE);
        monthPicker.setVisibility(month ? VISIBLE : GONE);
        dayPicker.setVisibility(day ? VISIBLE : GONE);
        weekPicker.setVisibility(timeType == 5 ? VISIBLE : GONE);
        quarterPicker.setVisibility(timeType == 6 ? VISIBLE : GONE);
        hourPicker.setVisibility(hm ? VISIBLE : GONE);
        minutePicker.setVisibility(hm ? VISIBLE : GONE);
    }

    /**
     * 设置选中的日期时间(不回调监听)
     */
    public void setDate(Calendar date) {
        calendar = (Calendar) date.clone();
        weekOfMonth = weekIndexOf(calendar);
        updatePickers();
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.onDateTimeChangedListener = listener;
    }

    private void onColumnChanged(NumberPicker picker, int value) {
        if (picker == yearPicker) {
            int month = calendar.get(Calendar.MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, value);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (picker == monthPicker) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, value - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (picker == dayPicker) {
            calendar.set(Calendar.DAY_OF_MONTH, value);
        } else if (picker == weekPicker) {
            weekOfMonth = value;
        } else if (picker == quarterPicker) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, (value - 1) * 3);
        } else if (picker == hourPicker) {
            calendar.set(Calendar.HOUR_OF_DAY, value);
        } else if (picker == minutePicker) {
            calendar.set(Calendar.MINUTE, value);
        }
        weekOfMonth = Math.min(weekOfMonth, weekCountOf(calendar));
        updatePickers();
        if (onDateTimeChangedListener != null) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String moment = getContext().getString(hour < 12 ? R.string.selectDate_time_AM : R.string.selectDate_time_PM);
            onDateTimeChangedListener.onDateTimeChanged(this, moment, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), weekOfMonth, calendar.get(Calendar.WEEK_OF_YEAR),
                    calendar.get(Calendar.DAY_OF_MONTH), hour, calendar.get(Calendar.MINUTE),
                    DateUtils.todayInChineseDate(calendar));
        }
    }

    private void updatePickers() {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        weekPicker.setMaxValue(weekCountOf(calendar));
        weekPicker.setValue(weekOfMonth);
        quarterPicker.setValue(DateUtils.getCurrentQuarter(calendar));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /** 当月第一个周日(DateUtils.getWeekStartDate的起算日) */
    private static int firstSunday(Calendar cal) {
        Calendar first = (Calendar) cal.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return 1 + (Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    /** 当月从第一个周日起算的周数 */
    private static int weekCountOf(Calendar cal) {
        return (cal.getActualMaximum(Calendar.DAY_OF_MONTH) - firstSunday(cal)) / 7 + 1;
    }

    /** 日期所在的周(从当月第一个周日起算,之前的日子算第一周) */
    private static int weekIndexOf(Calendar cal) {
        int day = cal.get(Calendar.DAY_OF_MONTH) - firstSunday(cal);
        return day < 0 ? 1 : day / 7 + 1;
    }
}
