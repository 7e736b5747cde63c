/*
 * Accepts a reminder time from the picker only if it lies strictly after now. Otherwise it shows a
 * toast built from the limit-turn title plus the reminder suffix. An accepted time updates the
 * reminder label in display format and the first limit entry's remind time in input format.
 */
package cn.oa.android.app.component.process;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Calendar;

class RemindConfirmListener implements SelectTimeDialog.OnConfirmListener {
    final RemindClickListener clickListener;

    RemindConfirmListener(RemindClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onResult(Calendar date, boolean isLongTime) {
        if (date.getTimeInMillis() <= System.currentTimeMillis()) {
            clickListener.activity.showToast(String.format(clickListener.activity.getString(R.string.limit_turn_time_ilegal_tips), clickListener.activity.tvLimitTurnTitle.getText().toString() + "定时提醒"));
        } else {
            clickListener.tvRemindTime.setText(clickListener.activity.displayDateFormat.format(date.getTime()));
            clickListener.activity.limitData.getList().get(0).setRemindtimelimit(clickListener.activity.inputDateFormat.format(date.getTime()));
        }
    }
}
