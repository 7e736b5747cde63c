/*
 * Dialog-style TaskLoadingActivity that goes ahead only while some app permission is still
 * missing. Once the base class finds them all granted, it either activates with the serial numbers
 * passed in the extras or simply completes.
 */
package com.evtania.app.view.loading;

import android.os.Bundle;

import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.vm.AppSerialNumbers;

public class PermissionRequestDialog extends TaskLoadingActivity {

    private AppSerialNumbers appSerialNumbers;

    @Override
    protected boolean parseParameters(Bundle parameters) {
        // Rebuilds the shared missing set first, so the hasAllPermissions check below reflects the
        // current grants.
        collectMissingPermissions();

        appSerialNumbers = parameters.getParcelable("serialNumber");

        setTitleText("应用权限设定");
        toggleMessageView(true);

        // True only while a permission is still missing, which is what leads onCreate on to the
        // permission rationale.
        return !hasAllPermissions();
    }

    @Override
    protected void performCancel(){
        onTaskCancelled();
    }

    @Override
    protected void onCloseClicked(){
        finishWithError("用户取消");
    }

    @Override
    protected void startTask() {
        if(appSerialNumbers != null) {
            DocumentsLibrary.getInstance().activateWithSerials(this, Product.safeGet(appSerialNumbers.getProductName()), appSerialNumbers.getSerialNumber(), appSerialNumbers.getSecondarySerialNumber(), new DocumentsLibrary.ActivationCallback() {
                @Override
                public void onActivation(boolean activated) {
                    // Runs whatever value activated holds: the message views come back, the task
                    // finishes and a PERMISSION_GRANTED event is broadcast.
                    toggleMessageView(false);
                    onTaskFinished();
                    InternalIntents.broadcastSync(PermissionRequestDialog.this, InternalEventType.TypeName.PERMISSION_GRANTED, null, new RuntimeSessionId());
                }
            });
        }else{
            completeTask("应用权限已设定");
        }
    }

    @Override
    protected boolean isCancelable(){
        return false;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Override
    protected String getLoadingMessage() {
        return null;
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }

    @Override
    protected boolean isTitleBarVisible(){
        return true;
    }

}
