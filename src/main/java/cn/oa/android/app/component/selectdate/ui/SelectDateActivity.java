/*
 * Lets the user pick a start time, an end time or both, in one of several display formats, and
 * returns the result to the caller. onPreLoad reads the selection mode, format type and starting
 * times from the launching Intent. onFindViews sets which text views are visible for the format
 * type, and initView builds the two Calendars and wires the click and picker listeners.
 * startCalendar and endCalendar are the shared state: the picker writes into whichever one
 * isStartSelected names, and setStartTime and setEndTime redraw only the text views left visible.
 * timeSubmit checks the order of the two times and returns them with format-specific extras.
 */
package cn.oa.android.app.component.selectdate.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.DateTimePicker;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.Calendar;

/**
 * @ClassName: SelectDateActivity
 */
public class SelectDateActivity extends ActivityBase {
    private LinearLayout startLayout;
    private TextView startTitleView;
    private TextView startDateView;
    private TextView startMomentView;
    private TextView startTimeView;
    private TextView startWeekView;
    private Button addEndButton;

    private LinearLayout endLayout;
    private TextView endDateView;
    private TextView endMomentView;
    private TextView endTimeView;
    private TextView endWeekView;

    private ImageView startIcon;
    private ImageView endIcon;
    private ImageView extraIcon;

    /**
     * Stays null until a mode or button creates it; setStartTime returns early while it is null
     * and timeSubmit leaves STARTTIME out.
     */
    private Calendar startCalendar = null;
    /**
     * Null for mode 0 and, in mode 2, until the add-end button is pressed; while null, setEndTime
     * draws nothing and no ENDTIME is returned.
     */
    private Calendar endCalendar = null;

    private Resources resources;

    private DateTimePicker datePicker;
    /**
     * Names the Calendar that picker changes are written to and which panel is highlighted; mode 3
     * starts with false.
     */
    private boolean isStartSelected = true;

    // 控件传递值
    private String formItem = "";
    /**
     * Mode 0 picks one time, 1 picks start and end together, 2 starts with start and offers to add
     * an end, 3 starts with end and offers to add a start.
     */
    private int selectType;
    /**
     * Chooses both the visible text views in onFindViews and the date text format in setStartTime
     * and setEndTime.
     */
    private int timeType;
    private long startTime;
    private long endTime;

    //季度
    private int startQuarter = 1;
    private int endQuarter = 1;
    //阴历
    private String startChineseDate = "";
    private String endChineseDate = "";

    /**
     * 先选结束时间时，添加开始时间会以结束时间初始化开始时间
     */
    private void initView() {
        // Mode 0 uses only the start panel; a startTime of 0 leaves the Calendar at the current
        // moment.
        switch (selectType) {
            case 0:// 只选择开始时间
                startTitleView.setText(getString(R.string.selectDate_time));
                startIcon.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                startCalendar = Calendar.getInstance();
                if (startTime != 0) {
                    startCalendar.setTimeInMillis(startTime);
                }
                startChineseDate = DateUtils.todayInChineseDate(startCalendar);
                break;
            case 1:// 同时选择开始跟结束时间
                startTitleView.setText(getString(R.string.selectDate_starttime));
                startIcon.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                endIcon.setVisibility(View.VISIBLE);

                setStartData();
                setEndData();

                break;
            // In mode 2 the end panel stays hidden until the add-end button is pressed.
            case 2:// 先选开始时间
                startIcon.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                addEndButton.setVisibility(View.VISIBLE);
                addEndButton.setText(getString(R.string.selectDate_addendtime));
                endIcon.setVisibility(View.VISIBLE);

                setStartData();

                break;
            case 3:// 先选结束时间
                // Mode 3 never calls setStartData, so startCalendar stays null until the add-start
                // button copies the end time into it.
                isStartSelected = false;
                endLayout.setVisibility(View.VISIBLE);
                addEndButton.setVisibility(View.VISIBLE);
                addEndButton.setText(getString(R.string.selectDate_addstarttime));
                endIcon.setVisibility(View.VISIBLE);
                extraIcon.setVisibility(View.VISIBLE);

                setEndData();


                break;
            default:
                break;
        }

        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStartSelected = true;
                setSelectView(isStartSelected);
            }
        });

        addEndButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button works once: it hides itself, creates the missing Calendar as a copy
                // of the existing one and moves the selection to it.
                addEndButton.setVisibility(View.GONE);
                if (selectType == 2) {
                    isStartSelected = false;
                    endLayout.setVisibility(View.VISIBLE);

                    endCalendar = Calendar.getInstance();
                    // The new end starts equal to the start, so it passes the order check in
                    // timeSubmit unless the user moves it earlier.
                    endCalendar.setTime(startCalendar.getTime());
                    endChineseDate = DateUtils.todayInChineseDate(endCalendar);
                    setEndTime();
                } else if (selectType == 3) {
                    startIcon.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.VISIBLE);
                    isStartSelected = true;

                    startCalendar = Calendar.getInstance();
                    startCalendar.setTime(endCalendar.getTime());
                    startChineseDate = DateUtils.todayInChineseDate(startCalendar);
                    setStartTime();
                }

                setSelectView(isStartSelected);
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStartSelected = false;
                setSelectView(isStartSelected);
            }
        });

        // Each picker change replaces the whole selected Calendar with one DateUtils builds for
        // the format type, then redraws only that side.
        datePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(DateTimePicker view, String moment, int year, int month, int week, int weekOfYear, int day, int hour, int minute, String chineseDate) {
                if (isStartSelected) {
                    startCalendar = DateUtils.getCalendar(timeType, moment, year, month, week, weekOfYear, day, hour, minute);
                    startChineseDate = chineseDate;
                    setStartTime();
                } else {
                    endChineseDate = chineseDate;
                    endCalendar = DateUtils.getCalendar(timeType, moment, year, month, week, weekOfYear, day, hour, minute);
                    setEndTime();
                }
            }
        });

        // Points the picker at the selected Calendar before the first draw; both redraw calls
        // return early for a Calendar that is still null.
        setSelectView(isStartSelected);

        setStartTime();
        setEndTime();
    }

    /**
     * With endTime 0 the end defaults to the last second of today: the day's first moment with
     * hours 23, minutes 59 and seconds 59.
     */
    private void setEndData() {
        endCalendar = Calendar.getInstance();
        if (endTime != 0) {
            endCalendar.setTimeInMillis(endTime);
        } else {
            // 当天 23:59:59
            endCalendar.setTimeInMillis(DateUtil.getFirstTimeOfDay());
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
        }
        endChineseDate = DateUtils.todayInChineseDate(endCalendar);
    }

    private void setEndTime() {
        if (endCalendar == null) {
            return;
        }
        // Each block below fills a view only when onFindViews left it visible, so one method
        // serves every format type.
        if (endDateView.getVisibility() == View.VISIBLE) {
            String date = "";
            switch (timeType) {
                case 0://默认时间控件
                case 1://两种样式
                case 2://只含年月类型
                case 5://含周类型
                case 7://农历
                default:
                    // Calendar months are zero-based, hence the +1; a Calendar in the third month
                    // on its 5th day shows "year/3/5".
                    date = endCalendar.get(Calendar.YEAR) + "/"
                            + (endCalendar.get(Calendar.MONTH) + 1) + "/"
                            + endCalendar.get(Calendar.DATE);
                    if (timeType == 7) {
                        //农历
                        date += "   " + DateUtils.todayInChineseDate(endCalendar);
                    }
                    break;
                case 3://只含年类型
                    date = endCalendar.get(Calendar.YEAR) + "" + "年";
                    break;
                case 4://只含年月样式2
                    date = endCalendar.get(Calendar.YEAR) + "" + "年"
                            + (endCalendar.get(Calendar.MONTH) + 1) + "月";
                    break;
                case 6://含季度类型
                    // Stored in endQuarter as well as shown, because timeSubmit sends the stored
                    // value.
                    endQuarter = DateUtils.getCurrentQuarter(endCalendar);
                    date = endCalendar.get(Calendar.YEAR) + " " + DateUtils.getCurrentQuarterStr(endQuarter);
                    break;
            }
            endDateView.setText(date);
        }
        if (endMomentView.getVisibility() == View.VISIBLE) {
            String ampm = "";
            // AM_PM is 0 for Calendar.AM, so the morning label goes with 0 and the afternoon label
            // with any other value.
            if (endCalendar.get(Calendar.AM_PM) == 0) {
                ampm = getString(R.string.selectDate_time_AM);
            } else {
                ampm = getString(R.string.selectDate_time_PM);
            }

            endMomentView.setText(ampm);
        }
        if (endTimeView.getVisibility() == View.VISIBLE) {
            // Hours and minutes are zero-padded to two digits, e.g. 9 hours 5 minutes shows
            // "09:05".
            String time = String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", endCalendar.get(Calendar.MINUTE));
            endTimeView.setText(time);
        }
        if (endWeekView.getVisibility() == View.VISIBLE) {
            // Week text is the year, month and week of month, followed by the shown day and the
            // day six days later, e.g. "(3.28至4.3)" when the range crosses a month.
            int weekOfYear = endCalendar.get(Calendar.WEEK_OF_YEAR);

            String weekof = endCalendar.get(Calendar.YEAR) + "年"
                    + (endCalendar.get(Calendar.MONTH) + 1) + "月"
                    + " 第" + endCalendar.get(Calendar.WEEK_OF_MONTH) + "周("
                    + (endCalendar.get(Calendar.MONTH) + 1) + "."
                    + endCalendar.get(Calendar.DAY_OF_MONTH) + "至";
            // 用副本计算周末日期,不改变结束时间本身
            Calendar instance = (Calendar) endCalendar.clone();
            instance.set(Calendar.WEEK_OF_YEAR, weekOfYear);
            // Field 6 is Calendar.DAY_OF_YEAR, so this moves the copy six days forward, as
            // setStartTime does.
            instance.add(6, 6);
            weekof += (instance.get(Calendar.MONTH) + 1) + "."
                    + instance.get(Calendar.DAY_OF_MONTH) + ")";

            endWeekView.setText(weekof);
        }
    }

    /**
     * Highlights the chosen panel and loads its Calendar into the picker, so later picker changes
     * continue from that side's value.
     */
    private void setSelectView(boolean isStart) {
        if (isStart) {
            startLayout.setBackgroundColor(resources.getColor(R.color.gray_eeeeee));
            endLayout.setBackgroundColor(resources.getColor(R.color.white));
            datePicker.setDate(startCalendar);
        } else {
            startLayout.setBackgroundColor(resources.getColor(R.color.white));
            endLayout.setBackgroundColor(resources.getColor(R.color.gray_eeeeee));
            datePicker.setDate(endCalendar);
        }
    }

    private void setStartData() {
        startCalendar = Calendar.getInstance();
        if (startTime != 0) {
            startCalendar.setTimeInMillis(startTime);
        } else {
            // With startTime 0 the start defaults to the first moment of today.
            startCalendar.setTimeInMillis(DateUtil.getFirstTimeOfDay());
        }
        startChineseDate = DateUtils.todayInChineseDate(startCalendar);
    }

    private void setStartTime() {
        if (startCalendar == null) {
            return;
        }
        if (startDateView.getVisibility() == View.VISIBLE) {
            String date = "";
            switch (timeType) {
                case 0://默认时间控件
                case 1://两种样式
                case 2://只含年月类型
                case 5://含周类型
                case 7://农历
                default:
                    date = startCalendar.get(Calendar.YEAR) + "/"
                            + (startCalendar.get(Calendar.MONTH) + 1) + "/"
                            + startCalendar.get(Calendar.DATE);
                    if (timeType == 7) {
                        //农历
                        date += "   " + DateUtils.todayInChineseDate(startCalendar);
                    }
                    break;
                case 3://只含年类型
                    date = startCalendar.get(Calendar.YEAR) + "" + "年";
                    break;
                case 4://只含年月样式2
                    date = startCalendar.get(Calendar.YEAR) + "" + "年"
                            + (startCalendar.get(Calendar.MONTH) + 1) + "月";
                    break;
                case 6://含季度类型
                    // Stored in startQuarter as well as shown, because timeSubmit sends the stored
                    // value.
                    startQuarter = DateUtils.getCurrentQuarter(startCalendar);
                    date = startCalendar.get(Calendar.YEAR) + " " + DateUtils.getCurrentQuarterStr(startQuarter);
                    break;
            }
            startDateView.setText(date);
        }
        if (startMomentView.getVisibility() == View.VISIBLE) {
            String ampm = "";
            if (startCalendar.get(Calendar.AM_PM) == 0) {
                ampm = getString(R.string.selectDate_time_AM);
            } else {
                ampm = getString(R.string.selectDate_time_PM);
            }

            startMomentView.setText(ampm);
        }
        if (startTimeView.getVisibility() == View.VISIBLE) {
            String time = String.format("%02d", startCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", startCalendar.get(Calendar.MINUTE));
            startTimeView.setText(time);
        }
        if (startWeekView.getVisibility() == View.VISIBLE) {
            int weekOfYear = startCalendar.get(Calendar.WEEK_OF_YEAR);

            String weekof = startCalendar.get(Calendar.YEAR) + "年"
                    + (startCalendar.get(Calendar.MONTH) + 1) + "月"
                    + " 第" + startCalendar.get(Calendar.WEEK_OF_MONTH) + "周("
                    + (startCalendar.get(Calendar.MONTH) + 1) + "."
                    + startCalendar.get(Calendar.DAY_OF_MONTH) + "至";
            // A separate Calendar with the same instant, so moving it six days leaves
            // startCalendar unchanged.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(startCalendar.getTimeInMillis());
            instance.set(Calendar.WEEK_OF_YEAR, weekOfYear);
            instance.add(Calendar.DAY_OF_YEAR, 6);
            weekof += (instance.get(Calendar.MONTH) + 1) + "."
                    + instance.get(Calendar.DAY_OF_MONTH) + ")";

            startWeekView.setText(weekof);
        }
    }

    @Override
    public void onFindViews() {
        startLayout = (LinearLayout) findViewById(R.id.layTimeTxtStart);
        startTitleView = (TextView) findViewById(R.id.tvTitle_start);
        startDateView = (TextView) findViewById(R.id.tvYmd_start);
        startMomentView = (TextView) findViewById(R.id.tvMoment_start);
        startTimeView = (TextView) findViewById(R.id.tvHm_start);
        startWeekView = (TextView) findViewById(R.id.tvYmw_start);
        addEndButton = (Button) findViewById(R.id.btnAddEnd);

        endLayout = (LinearLayout) findViewById(R.id.layTimeTxtEnd);
        endDateView = (TextView) findViewById(R.id.tvYmd_end);
        endMomentView = (TextView) findViewById(R.id.tvMoment_end);
        endTimeView = (TextView) findViewById(R.id.tvHm_end);
        endWeekView = (TextView) findViewById(R.id.tvYmw_end);

        startIcon = (ImageView) findViewById(R.id.ivDl1);
        endIcon = (ImageView) findViewById(R.id.ivDl3);
        extraIcon = (ImageView) findViewById(R.id.ivDl4);

        datePicker = (DateTimePicker) findViewById(R.id.datepicker);
        // Uses timeType, so onPreLoad must already have read it from the Intent.
        datePicker.setCurTimeType(timeType);
        switch (timeType) {
            case 0://默认时间控件
                break;
            case 1://两种样式
                break;
            // Type 5 shows the week views and then falls through to the next cases, which also
            // hide the AM/PM and hour-minute views.
            case 5://含周类型
                startWeekView.setVisibility(View.VISIBLE);
                endWeekView.setVisibility(View.VISIBLE);
            case 2://只含年月类型
            case 3://只含年类型
            case 4://只含年月样式2
            case 6://含季度类型
            case 7://农历
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Types 1 and 5 hide the date line as well; type 5 then shows only the week text.
        switch (timeType) {
            case 5:
                startDateView.setVisibility(View.GONE);
                endDateView.setVisibility(View.GONE);
                break;
            case 1:
                startDateView.setVisibility(View.GONE);
                endDateView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back closes the screen without setting a result, so nothing selected here reaches the
        // caller.
        if (key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onPreLoad() {
        // Time values of 0, also the default when an extra is missing, mean no preset, and the
        // matching setup uses today's default instead.
        formItem = getIntent().getStringExtra("formitem");
        selectType = getIntent().getIntExtra("SELECTTYPE", 0);
        timeType = getIntent().getIntExtra("TIMETYPE", 0);
        startTime = getIntent().getLongExtra("STARTTIME", 0);
        endTime = getIntent().getLongExtra("ENDTIME", 0);

        resources = getResources();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.selectdate_activity);
    }

    @Override
    public void onSetListensers() {
        // initView is called last because it needs the views found and the Intent values read.
        setLeftView(1);
        getTitleBar().setTitleText(getString(R.string.selectDate_title));
        setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                timeSubmit();
            }
        });

        initView();
    }

    /**
     * @Method: timeSubmit
     */
    public void timeSubmit() {
        // Runs only when both times exist; a start after the end is refused with a toast, while
        // equal times are accepted.
        if (startCalendar != null && endCalendar != null && startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            showToast(getString(R.string.selectDate_timerule_toast));
            return;
        }

        Intent intent = new Intent();
        // The incoming formitem, mode and type are sent back unchanged alongside the chosen times.
        intent.putExtra("formitem", formItem);
        intent.putExtra("SELECTTYPE", selectType);
        intent.putExtra("TIMETYPE", timeType);
        // Each side is returned only if its Calendar exists, so in mode 0 only STARTTIME is sent,
        // and in modes 2 and 3 a side that was never added is left out.
        if (startCalendar != null) {
            if (timeType == 6) {
                intent.putExtra("startQuar", startQuarter);
            }
            if (timeType == 7) {
                intent.putExtra("startChineseDate", startChineseDate);
            }
            if (timeType == 5) {
                // For type 5 the week of the month is sent next to the millisecond time.
                intent.putExtra("startWeekBegin", startCalendar.get(Calendar.WEEK_OF_MONTH));
            }
            intent.putExtra("STARTTIME", startCalendar.getTimeInMillis());
        }
        if (endCalendar != null) {
            if (timeType == 6) {
                intent.putExtra("endQuar", endQuarter);
            }
            if (timeType == 7) {
                intent.putExtra("endChineseDate", endChineseDate);
            }
            if (timeType == 5) {
                intent.putExtra("endWeekBegin", endCalendar.get(Calendar.WEEK_OF_MONTH));
            }
            intent.putExtra("ENDTIME", endCalendar.getTimeInMillis());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

}
