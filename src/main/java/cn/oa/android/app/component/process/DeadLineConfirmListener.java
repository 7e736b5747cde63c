/*
 * Checks the time chosen in the deadline picker. If the time is accepted, it is written to the
 * deadline label and to the first limit entry of the activity, with everything reached through the
 * click listener that created this one.
 */
package cn.oa.android.app.component.process;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Calendar;

class DeadLineConfirmListener implements SelectTimeDialog.OnConfirmListener {

    final DeadLineClickListener clickListener;

    DeadLineConfirmListener(DeadLineClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onResult(Calendar date, boolean isLongTime) {
        // Only times strictly in the future pass, so a choice equal to the current millisecond is
        // also rejected and nothing is stored.
        if (date.getTimeInMillis() <= System.currentTimeMillis()) {
            clickListener.activity.showToast(String.format(
                    clickListener.activity.getString(R.string.limit_turn_time_ilegal_tips),
                    clickListener.activity.tvLimitTurnTitle.getText().toString() + "办理截止"));
        } else {
            clickListener.tvDeadLineTime.setText(clickListener.activity.displayDateFormat.format(date.getTime()));
            // Assumes the limit list has a first entry, and stores the time in inputDateFormat,
            // which is separate from the label's display format.
            clickListener.activity.limitData.getList().get(0).setDeadlinelimit(clickListener.activity.inputDateFormat.format(date.getTime()));
        }
    }
}
