/*
 * Implements a calendar widget: a header with a title, previous and next arrows, a mode toggle and
 * a mine/other toggle sits above a frame that holds a grid of day cells. The selected date and a
 * CalendarManager supplied through init drive everything. init sets the header text and
 * visibility, then showDays rebuilds the grid from the manager's days around the selected date.
 * Arrow clicks, cell clicks, the mode toggle and a double-tap on the title change the selection or
 * replace the manager, redraw, and report through OnDateSelect, OnModeChangeListener or
 * OnTypeChangeListener. Until init runs, arrow and mode clicks are ignored.
 */
package cn.oa.android.app.component.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.app.component.calendar.manager.CalendarManager.Mode;
import cn.oa.android.app.component.calendar.manager.CalendarManager.State;
import cn.oa.android.app.component.calendar.manager.CalendarManager.Type;
import cn.oa.android.app.component.calendar.utils.FestivalDate;
import cn.oa.android.app.component.calendar.widget.DayView;
import cn.oa.android.app.component.editor.utils.OnDoubleClick;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;

import java.util.Date;

import org.joda.time.LocalDate;

/***
 * 自定义的日历控件，左右箭头切换日期，点击模式按钮切换月视图和周视图，选中某天，通过接口通知activity
 **/
public class CalendarView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView selectionTitleView;
    private RelativeLayout headerLayout;
    private FrameLayout parentLayout;
    private TextView modeTextView;//模式，月或周
    private TextView mineTextView;//我的和别人的切换按钮
    private LinearLayout modeLayout;//组合linearLayout   方便给背景
    private ImageView modeImageView; //模式图标

    private ImageButton prevButton;
    private ImageButton nextButton;
    private OnDateSelect dateSelectListener;
    private OnModeChangeListener modeChangeListener;
    private OnTypeChangeListener typeChangeListener;
    /**
     * Stays true until a selected day has been reported, either on an init in WEEK mode with a
     * listener set or on a switch into week mode.
     */
    private boolean firstLoad = true;
    @NonNull
    private final LayoutInflater inflater;
    private Context context;//上下文
    /**
     * The date everything is drawn around: the grid, the title and the month range reported to the
     * listener. init fills it from the manager only while it is null, so a replacement manager
     * does not move it unless a caller sets it first.
     */
    private LocalDate selectDate;//特定日期
    private String weekDateFormat = "yyyy年MM月dd日";//周视图的日期格式
    @Nullable
    private CalendarManager manager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    @SuppressLint("NewApi")
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // 子视图在onFinishInflate中绑定;代码中创建(new)时不会回调它,这里绑定一次
        LayoutInflater.from(context).inflate(R.layout.calendar_simple_layout, this);
        onFinishInflate();
        setOrientation(VERTICAL);
    }

    /**
     * 设置周视图的日期格式
     * @param weekDateFormat 日期格式
     */
    public void setWeekDateFormat(String weekDateFormat) {
        this.weekDateFormat = weekDateFormat;
        // The title changes immediately unless month mode is shown, and selectDate must already be set.
        if (manager == null || manager.getMode() != Mode.MONTH) {
            String dateString = DateUtil.getStringByFormat(getSelectDate().toDate(), weekDateFormat);
            titleView.setText(dateString);
        }
    }

    /**
     * 隐藏日历方式切换按钮
     */
    public void setHideMode(){
        if(modeLayout != null){
            modeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏我的和别人的切换按钮
     */
    public void setHideType(){
        if(mineTextView != null){
            mineTextView.setVisibility(View.GONE);
        }
    }
    /**
     * 日期选择的接口
     */
    public interface OnDateSelect {

        /**
         * 设置选择的日期
         * @param date 选择的日期
         */
        void onDateSelected(LocalDate date);

        /**
         * 设置月或周视图选择的日期
         * @param firstDate 周视图该周的第一个日期、月视图该月的第一个日期
         * @param lastDate 周视图该周最后一个日期、月视图该月的最后一个日期
         */
        void onMonthOrWeekDate(Date firstDate, Date lastDate);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @NonNull
    public ImageView getIvMode() {
        return modeImageView;
    }


    @NonNull
    public LinearLayout getLayMode() {
        return modeLayout;
    }


    @NonNull
    public FrameLayout getLayParent() {
        return parentLayout;
    }


    @Nullable
    public CalendarManager getManager() {
        return manager;
    }


    @NonNull
    public ImageButton getNext() {
        return nextButton;
    }


    @NonNull
    public ImageButton getPrev() {
        return prevButton;
    }

    //获得选择的日期
    public LocalDate getSelectDate() {
        return selectDate;
    }


    @Nullable
    public State getState() {
        return manager != null ? manager.getState() : null;
    }


    @NonNull
    public TextView getTitleView() {
        return titleView;
    }


    @NonNull
    public TextView getTvMine() {
        return mineTextView;
    }


    @NonNull
    public TextView getTvMode() {
        return modeTextView;
    }


    @NonNull
    public RelativeLayout getmHeader() {
        return headerLayout;
    }

    /***
     * 初始化整个日历，侧重于逻辑的初始化，会重新处理一遍逻辑，所以这个方法可能会经常被调用
     * @param month 日历视图管理器
     */
    public void init(@NonNull CalendarManager month) {

        // A null argument leaves the widget unchanged despite the NonNull annotation.
        if (month != null) {
            this.manager = month;
            // Only the first init, or one after setSelectDate(null), takes the manager's selected
            // day. Later managers, such as the ones built around today by the mode toggle, keep
            // the current selection.
            if (selectDate == null) selectDate = manager.getSelectedDay();
            // Only the first init in WEEK mode with a listener already set copies the manager's
            // selected day into selectDate and reports it. firstLoad stays true until that
            // happens or the mode button has already reported the selected day, so a MONTH init
            // or a missing listener defers it to a later WEEK init.
            if (dateSelectListener != null && manager.getMode() == Mode.WEEK && firstLoad) {
                setSelectDate(manager.getSelectedDay());
                dateSelectListener.onDateSelected(selectDate);
                firstLoad = false;
            }

            // Month mode labels the toggle with the week string, naming the mode it switches to,
            // and shows year and month in the title. Week mode does the reverse and uses
            // weekDateFormat. Any other mode leaves the header text as it was.
            if (manager.getMode() == Mode.MONTH) {
                modeLayout.setVisibility(VISIBLE);
                modeTextView.setText(R.string.calendar_mode_week);
                String dateString = DateUtil.getStringByFormat(getSelectDate().toDate(), "yyyy年MM月");
                titleView.setText(dateString);
            } else if (manager.getMode() == Mode.WEEK) {
                modeLayout.setVisibility(VISIBLE);
                modeTextView.setText(R.string.calendar_mode_month);
                String dateString = DateUtil.getStringByFormat(getSelectDate().toDate(), weekDateFormat);
                titleView.setText(dateString);
            }

            // The mine toggle is only ever shown here, never hidden, so once a non-DEFAULT type is
            // seen it stays visible until setHideType.
            if (manager.getType() != Type.DEFAULT) {
                mineTextView.setVisibility(VISIBLE);
                modeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_layout_visit_mine_shape));
            }
            showDays();
        }
    }

    /**
     * 在layParent中排出日期格子(DayView):月模式为所选日期所在月的各周,周模式为所在的一周;
     * 点击某天即选中它并通知activity
     */
    private void showDays() {
        // The grid is rebuilt from scratch on each call, dropping the old cells and their click
        // listeners.
        parentLayout.removeAllViews();
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        LinearLayout row = null;
        for (final LocalDate day : manager.getDays(getSelectDate())) {
            // A new row starts before the first day and after every seventh, so 35 days give five
            // full rows and 36 would leave one cell in a sixth row.
            if (row == null || row.getChildCount() == 7) {
                row = new LinearLayout(context);
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            DayView cell = new DayView(context);
            String festival = FestivalDate.getFestivalDay(day.toDate());
            // The text is the day number, with the festival name on a second line when
            // FestivalDate returns a non-empty one.
            cell.setText(day.getDayOfMonth() + (StringUtil.isEmpty(festival) ? "" : "\n" + festival));
            cell.setGravity(Gravity.CENTER);
            // 40 is in density-independent units: at a density of 2.0 the minimum height is 80
            // pixels.
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            cell.setCurrent(day.equals(LocalDate.now()));
            // In month mode a day is disabled if its month number differs from the selected date's
            // (a 30 April cell while May is selected, for example) or if it lies outside the
            // manager's range. Week mode checks only the range.
            cell.setEnabled(manager.isInRange(day) && (manager.getMode() == Mode.WEEK || day.getMonthOfYear() == getSelectDate().getMonthOfYear()));
            if (day.equals(getSelectDate())) {
                cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_layout_visit_mine_shape));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State and title are updated before the redraw so the new grid highlights
                    // this day, and only then is the day reported. No onMonthOrWeekDate call is
                    // made here.
                    setSelectDate(day);
                    titleView.setText(DateUtil.getStringByFormat(day.toDate(), manager.getMode() == Mode.MONTH ? "yyyy年MM月" : weekDateFormat));
                    showDays();
                    if (dateSelectListener != null) {
                        dateSelectListener.onDateSelected(day);
                    }
                }
            });
            // Zero width with weight 1 splits each row evenly among its cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        parentLayout.addView(grid);
    }

    /**
     * 设置选择的日期
     * @param date 选择的日期
     */
    public void setSelectDate(LocalDate date) {
        selectDate = date;
    }

    /*** 点击
     * @param view*/
    @Override
    public void onClick(View view) {
        // Every branch needs the manager's mode, so clicks that arrive before init do nothing.
        if (manager != null) {
            String dateString;
            int id = view.getId();
            if (id == R.id.prev) {
                if (manager.getMode() == Mode.MONTH) {
                    //设置为上月日期
                    dateString = DateUtil.getStringByFormat(getSelectDate().minusMonths(1).toDate(), "yyyy年MM月");
                    setSelectDate(getSelectDate().minusMonths(1));
                    if (dateSelectListener != null) {
                        Date firstDate = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                        Date lastDate = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                        dateSelectListener.onMonthOrWeekDate(firstDate, lastDate);
                    }
                } else {
                    //设置为上一天日期
                    dateString = DateUtil.getStringByFormat(getSelectDate().minusDays(1).toDate(), weekDateFormat);
                    setSelectDate(getSelectDate().minusDays(1));
                    if (dateSelectListener != null) {
                        dateSelectListener.onDateSelected(getSelectDate());
                    }
                }
                titleView.setText(dateString);
            } else if (id == R.id.next) {
                if (manager.getMode() == Mode.MONTH) {
                    //设置为下月日期
                    dateString = DateUtil.getStringByFormat(getSelectDate().plusMonths(1).toDate(), "yyyy年MM月");
                    setSelectDate(getSelectDate().plusMonths(1));
                    if (dateSelectListener != null) {
                        Date firstDate = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                        Date lastDate = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                        dateSelectListener.onMonthOrWeekDate(firstDate, lastDate);
                    }
                } else {
                    //设置为下一天日期
                    dateString = DateUtil.getStringByFormat(getSelectDate().plusDays(1).toDate(), weekDateFormat);
                    setSelectDate(getSelectDate().plusDays(1));
                    if (dateSelectListener != null) {
                        dateSelectListener.onDateSelected(getSelectDate());
                    }
                }
                titleView.setText(dateString);
            } else if (id == R.id.layMode) {
                selectMode();
            }
            // This runs after any click once a manager exists, so the grid follows the new
            // selected date.
            showDays();

        }
    }


    /*** 从window移除*/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in calendar_simple_layout. A missing id leaves a null field, and the
        // listener registration below then fails.
        titleView = (TextView) findViewById(R.id.title);
        prevButton = (ImageButton) findViewById(R.id.prev);
        nextButton = (ImageButton) findViewById(R.id.next);

        parentLayout = (FrameLayout) findViewById(R.id.layParent);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        selectionTitleView = (TextView) findViewById(R.id.selection_title);
        modeTextView = (TextView) findViewById(R.id.tvMode);
        modeLayout = (LinearLayout) findViewById(R.id.layMode);
        mineTextView = ((TextView) findViewById(R.id.tvMine));
        modeImageView = ((ImageView) findViewById(R.id.ivMode));

        // The arrows and the mode toggle share this view's onClick, which tells them apart by id.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        modeLayout.setOnClickListener(this);

        setDoubleClick();

    }
    /**
     * 日历点击时  月模式和周模式转换
     */
    private void selectMode() {
        Mode nowMode;
        State state;
        //以当前的mode属性标签来判断现在是什么模式
        if (manager.getMode() == Mode.MONTH) {  //月模式  ->点击这按钮，变成周模式
            nowMode = Mode.WEEK;
            state = State.WEEK;
            modeTextView.setText(R.string.calendar_mode_month);
            // Entering week mode reports the current day and clears firstLoad before init. Because
            // of that, init does not overwrite selectDate with the new manager's day on this
            // switch.
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(getSelectDate());
                firstLoad = false;
            }
        } else {  //周模式  ->点击这按钮，变成月模式
            nowMode = Mode.MONTH;
            state = State.MONTH;
            modeTextView.setText(R.string.calendar_mode_week);

            //通知所选月份的起止日期
            if (dateSelectListener != null) {
                Date firstDate = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                Date lastDate = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                dateSelectListener.onMonthOrWeekDate(firstDate, lastDate);
            }
        }
        // The new manager is centred on today and keeps the current type. Its range runs from year
        // 100, with today's month and day, to 100 years after today. selectDate stays as it was,
        // because init only fills it when null.
        CalendarManager month = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                LocalDate.now().plusYears(100), nowMode, manager.getType());

        init(month);
        // The mode listener hears the new mode after the header and grid have been rebuilt.
        if (modeChangeListener != null) {
            modeChangeListener.onModeChange(nowMode);
        }
    }

    /**
     * 设置模式
     */
    public void selectMode(final Mode mode){
        // Any mode other than MONTH, including null, is treated as WEEK. This method reports
        // nothing to listeners and passes no type to the manager. It can serve as the first call,
        // since init then fills the still-null selectDate from the new manager.
        State state;
        Mode preMode = mode;
        if (mode == Mode.MONTH) {  //月模式
            state = State.MONTH;
            modeTextView.setText(R.string.calendar_mode_week);
        } else {  //周模式
            state = State.WEEK;
            preMode = Mode.WEEK;
            modeTextView.setText(R.string.calendar_mode_month);
        }

        CalendarManager month = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                LocalDate.now().plusYears(100), preMode);

        init(month);
    }

    /**
     * 选择去向，监听收到的是切换前的类型
     */
    private void selectType() {
        // The listener gets the type from before the switch: MINE when moving to OTHER, otherwise
        // OTHER, even when the previous type was DEFAULT. Nothing is redrawn, and the manager must
        // already be set by init.
        Type type;
        //以当前的mType属性标签来判断现在是什么类型
        if (manager.getType() == Type.MINE) {  //自己  ->点击这按钮，变成别人
            type = Type.MINE;
            manager.setType(Type.OTHER);
        } else {  //别人  ->点击这按钮，变成自己
            type = Type.OTHER;
            manager.setType(Type.MINE);
        }

        if (typeChangeListener != null) {
            typeChangeListener.onTypeChange(type);
        }
    }

    /**
     * 双击设置当前日期
     */
    private void setDoubleClick() {
        // A double-tap on the title jumps to today. The single-click handler is empty, so a single
        // tap on the title does nothing here.
        OnDoubleClick.registerDoubleClickListener(titleView, new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                selectToday();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The mine/other toggle is wired here rather than through onClick, so onClick never sees
        // its id.
        mineTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType();
            }
        });
    }

    /***
     * 选择今天
     */
    private void selectToday() {
        // 当前选中的日期已是今天时不处理
        if(getSelectDate().toString().equals(DateUtil.getCurrentDate(DateUtil.d))){
            // The check above compares LocalDate's yyyy-MM-dd text with DateUtil's current-date
            // string, so it only returns early when DateUtil.d formats today the same way.
            return;
        }

        // Any state other than WEEK, including null, rebuilds in month form. The mode is taken
        // from the current manager.
        State state;
        //更新State  和  生成的日期数据的mode一致
        if (getState() == State.WEEK) {
            state = State.WEEK;
        } else {
            state = State.MONTH;
        }


        CalendarManager month = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                LocalDate.now().plusYears(100), manager.getMode(), manager.getType());
        // selectDate is set before init because init keeps a non-null selectDate. Without this
        // step the grid and title would stay on the old day.
        setSelectDate(month.getSelectedDay());
        init(month);
        // Only onDateSelected is sent, even in month mode, so a jump into another month brings no
        // onMonthOrWeekDate call.
        if (dateSelectListener != null) dateSelectListener.onDateSelected(getSelectDate());
    }

    /***
     * 设置日历显示标题
     * @param title 标题
     */
    public void setTitle(@Nullable String title) {
        // An empty or null title brings back the date header with its arrows and toggles. A
        // non-empty title hides the whole header and shows the text instead.
        if (StringUtil.isEmpty(title)) {
            headerLayout.setVisibility(VISIBLE);
            selectionTitleView.setVisibility(GONE);
        } else {
            headerLayout.setVisibility(GONE);
            selectionTitleView.setVisibility(VISIBLE);

            selectionTitleView.setText(title);
        }
    }

    /*** 设置监听，选择日期或切换月份时回调OnDateSelect方法
     * @param listener 监听*/
    public void setListener(@Nullable OnDateSelect listener) {
        // A listener set after a WEEK init misses the first-load report until a later WEEK init
        // while firstLoad is still true.
        this.dateSelectListener = listener;
    }

    public interface OnModeChangeListener {
        /**
         * Called only by the mode toggle after the new manager is installed; selectMode(Mode) does
         * not call it.
         */
        void onModeChange(Mode mode);
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        modeChangeListener = onModeChangeListener;
    }

    public interface OnTypeChangeListener {
        /**
         * Receives the type that was active before the toggle.
         */
        void onTypeChange(Type type);
    }

    public void setOnTypeChangeListener(OnTypeChangeListener onTypeChangeListener) {
        typeChangeListener = onTypeChangeListener;
    }
}
