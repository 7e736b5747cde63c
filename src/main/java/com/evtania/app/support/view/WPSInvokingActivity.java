/*
 * Loading activity that accepts its parameters only when the WPS professional package is installed
 * and the bundle holds a non-null Params parcelable under the key "Params"; each failure shows a
 * short toast and returns false. Cancelling and closing both end the task as cancelled at once.
 */
package com.evtania.app.support.view;

import android.os.Bundle;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.support.Params;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.view.loading.TaskLoadingActivity;

public class WPSInvokingActivity
        extends TaskLoadingActivity {

    @Override
    protected boolean parseParameters(Bundle parameters) {
        if (!AppUtils.checkAppInstallation(this, "com.kingsoft.moffice_pro")) {
            Toast.makeText(this, "尚未安装WPS应用", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Params params = parameters.getParcelable("Params");
        if (params == null) {
            Toast.makeText(this, "无效的参数", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    @Override
    protected void performCancel() {
        onTaskCancelled();
    }

    @Override
    protected void startTask() {

    }

    @Override
    protected String getCancelMessage() {
        return null;
    }

    @Override
    protected void onCloseClicked() {
        onTaskCancelled();
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.rhmo_document_invoking);
    }
}
