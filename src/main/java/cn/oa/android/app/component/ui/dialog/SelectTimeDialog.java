/*
 * Shows a bottom-anchored, slide-in dialog that wraps a DateTimePicker and returns the chosen
 * moment as a Calendar on confirm. A checkbox switches the picker between time types 8 and 9, and
 * its checked state is reported back as isHM. The Builder collects the callback, time, type and
 * display flags. Its show() creates the dialog, applies those settings in a fixed order, shows it
 * and then sizes the window. The calendar field is shared by setTime, the picker's change listener
 * and the confirm handler.
 */
package cn.oa.android.app.component.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.DateTimePicker;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;

import java.util.Calendar;

public class SelectTimeDialog extends AlertDialog
{
    private View contentView;

    private DateTimePicker dateTimePicker;

    private CheckBox hmCheckBox;

    private OnConfirmListener confirmListener;

    private boolean needPaddingLR = false;

    private boolean needHM = false;

    private boolean needCheckBox = true;

    /**
     * The picker type. init applies it, and the date-change listener passes it to
     * DateUtils.getCalendar. The checkbox switches the picker between 8 and 9 without updating
     * this field.
     */
    private int timeType = 8;

    /**
     * The result returned on confirm. setTime sets it, and each picker change replaces it with a
     * new Calendar.
     */
    Calendar calendar = Calendar.getInstance();

    protected SelectTimeDialog(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化对话框
     */
    private void init()
    {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.selectdate_dialog, null);
        hmCheckBox = (CheckBox) contentView.findViewById(R.id.cbSelectHM);
        // Checked selects picker type 8 and unchecked selects type 9. This fires only when the
        // checked state actually changes, and it alters only the picker, not timeType.
        hmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (dateTimePicker != null)
                {
                    if (isChecked)
                    {
                        dateTimePicker.setCurTimeType(8);
                    }
                    else
                    {
                        dateTimePicker.setCurTimeType(9);
                    }
                }
            }
        });
        hmCheckBox.setVisibility(needCheckBox ? View.VISIBLE : View.GONE);
        hmCheckBox.setChecked(needHM);

        dateTimePicker = (DateTimePicker) contentView.findViewById(R.id.datepicker);
        dateTimePicker.setCurTimeType(timeType);
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener()
        {
            @Override
            public void onDateTimeChanged(DateTimePicker view, String moment, int year, int month, int weekOfMonth,
                    int weekOfYear, int day, int hour, int minute, String chineseDate)
            {
                calendar = DateUtils.getCalendar(timeType, moment, year, month, weekOfMonth, weekOfYear, day, hour,
                        minute);
            }
        });

        // 确定
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (confirmListener != null)
                {
                    // isHM is true only when the checkbox is both visible and checked, so a hidden
                    // box reports false even if it is checked.
                    confirmListener.onResult(calendar, hmCheckBox.getVisibility() == View.VISIBLE
                            && hmCheckBox.isChecked());
                }
                dismiss();
            }
        });

    }

    /**
     * 设置确认的回调
     * 
     * @param listener
     */
    public void setConfirmListener(OnConfirmListener listener)
    {
        this.confirmListener = listener;
    }

    public void setNeedHM(boolean needHM)
    {
        this.needHM = needHM;
        hmCheckBox.setChecked(needHM);
    }

    public void setNeedPaddingLR(boolean needPaddingLR)
    {
        this.needPaddingLR = needPaddingLR;
    }

    public void setNeenCheckBox(boolean needCheckBox)
    {
        this.needCheckBox = needCheckBox;
        if (hmCheckBox != null)
        {
            hmCheckBox.setVisibility(needCheckBox ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Mutates the existing calendar in place and pushes it to the picker, so confirming without
     * touching the picker returns this time.
     */
    public void setTime(long time)
    {
        this.calendar.setTimeInMillis(time);
        if (dateTimePicker != null)
        {
            dateTimePicker.setDate(calendar);
        }
    }

    public void setTimeType(int timeType)
    {
        this.timeType = timeType;
        dateTimePicker.setCurTimeType(timeType);
    }

    @Override
    public void show()
    {
        // The content view is set after super.show(). Without needPaddingLR the decor padding is
        // cleared so the content reaches the window edges.
        super.show();
        if (contentView != null)
        {
            getWindow().setContentView(contentView);
            if (!needPaddingLR)
            {
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
        }
    }

    public static class Builder extends AlertDialog.Builder
    {
        OnConfirmListener confirmListener;

        /**
         * Builder defaults are the current time, a timeType of 0 and a hidden checkbox. These
         * differ from the dialog's own defaults of 8 and visible, and show() always applies them.
         */
        long time = System.currentTimeMillis();

        private int timeType;

        private boolean needPaddingLR = false;

        private boolean needHM = false;

        private boolean needCheckBox = false;

        public Builder(Context context)
        {
            super(context);
        }

        /**
         * 是否需要选择时分的选择框
         * 
         * @param needCheckBox
         */
        public Builder setNeedCheckBox(boolean needCheckBox)
        {
            this.needCheckBox = needCheckBox;
            return this;
        }

        public Builder setNeedHM(boolean needHM)
        {
            this.needHM = needHM;
            return this;
        }

        public Builder setNeedPaddingLR(boolean needPaddingLR)
        {
            this.needPaddingLR = needPaddingLR;
            return this;
        }

        /**
         * 设置确认的回调
         * 
         * @param listener
         */
        public Builder setOnConfirmClickListener(OnConfirmListener listener)
        {
            this.confirmListener = listener;
            return this;
        }

        /**
         * 设置选中的时间
         * 
         * @param Time
         */
        public Builder setTime(long Time)
        {
            this.time = Time;
            return this;
        }

        public Builder setTimeType(int timeType)
        {
            this.timeType = timeType;
            return this;
        }

        @Override
        public SelectTimeDialog create()
        {

            // Builds a fresh dialog without calling super.create(), so titles, messages or buttons
            // set through AlertDialog.Builder are not applied. Only bottom gravity and the slide
            // animation are set.
            SelectTimeDialog dialog = new SelectTimeDialog(getContext());
            dialog.setInverseBackgroundForced(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.animation_bottom_to_top);
            return dialog;
        }

        @Override
        public SelectTimeDialog show()
        {
            SelectTimeDialog dialog = create();
            dialog.setConfirmListener(confirmListener);
            // setTimeType runs before setNeedHM. If setNeedHM changes the checkbox state, its
            // listener then resets the picker type to 8 or 9.
            dialog.setTimeType(timeType);
            dialog.setNeedPaddingLR(needPaddingLR);
            dialog.setNeenCheckBox(needCheckBox);
            dialog.setNeedHM(needHM);
            dialog.setTime(time);
            dialog.show();
            // The window is sized after show(). With needPaddingLR, the width is the screen width
            // minus twice the 10dp margin, and the window is raised by that margin. For example,
            // if dip2px returns 30 on a 1080px-wide screen, the width is 1020 and y is 30.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            if (needPaddingLR)
            {
                int padding = ViewUtil.dip2px(getContext(), 10);
                layoutParams.width = ViewUtils.getScreenWith(getContext()) - 2 * padding;
                layoutParams.y = padding;
            }
            else
            {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            dialog.getWindow().setAttributes(layoutParams);
            return dialog;
        }
    }

    /**
     * 回调接口
     * 
     */
    public interface OnConfirmListener
    {
        /**
         * calendar is the chosen moment, and isHM reports whether the visible checkbox was
         * checked.
         */
        public void onResult(Calendar calendar, boolean isHM);
    }
}
