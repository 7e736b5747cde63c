/*
 * Opens the hour-and-minute time picker for the reminder, preset to the given default reminder
 * date. The confirmed result goes to RemindConfirmListener, which updates the label and the limit
 * data through this listener's fields.
 */
package cn.oa.android.app.component.process;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Date;

class RemindClickListener implements View.OnClickListener {
    final TransactionActivityV3 activity;
    final TextView tvRemindTime;
    final Date defaultRemindDate;

    RemindClickListener(TransactionActivityV3 activity, TextView tvRemindTime, Date defaultRemindDate) {
        this.activity = activity;
        this.tvRemindTime = tvRemindTime;
        this.defaultRemindDate = defaultRemindDate;
    }

    public void onClick(View v) {
        new SelectTimeDialog.Builder(activity).setNeedHM(true).setNeedCheckBox(false).setTimeType(8).setOnConfirmClickListener(new RemindConfirmListener(this)).setTime(defaultRemindDate.getTime()).show();
    }
}
