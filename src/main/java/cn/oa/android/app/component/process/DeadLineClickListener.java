/*
 * Opens a time picker for a deadline when its view is clicked, preset to a default date and
 * showing hours and minutes. The chosen time goes to DeadLineConfirmListener, which reaches the
 * activity and the label through this listener's fields.
 */
package cn.oa.android.app.component.process;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Date;

class DeadLineClickListener implements View.OnClickListener {
    final TransactionActivityV3 activity;
    final TextView tvDeadLineTime;
    final Date defaultDeadLineDate;

    DeadLineClickListener(TransactionActivityV3 activity, TextView tvDeadLineTime, Date defaultDeadLineDate) {
        this.activity = activity;
        this.tvDeadLineTime = tvDeadLineTime;
        this.defaultDeadLineDate = defaultDeadLineDate;
    }

    public void onClick(View v) {
        new SelectTimeDialog.Builder(activity).setNeedHM(true).setNeedCheckBox(false).setTimeType(8).setOnConfirmClickListener(new DeadLineConfirmListener(this)).setTime(defaultDeadLineDate.getTime()).show();
    }

}
