/*
 * Shows the progress of a document upload that runs elsewhere, and needs a sessionId extra to
 * start. startTask registers a local broadcast receiver for internal events. That receiver feeds
 * progress events to updateProgress, turns a failure into cancelLoading and a completion into
 * completeTask. Once uploadComplete is set, cancelling is refused and performCancel does nothing.
 */
package com.evtania.app.view.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.event.DocumentUploadProgressEvent;

public class UploadingProgressActivity extends TaskLoadingActivity {

    private SerializableSessionId sessionId;
    private BroadcastReceiver progressReceiver;
    private String warningMessage;
    private boolean uploadComplete;

    @Override
    protected boolean parseParameters(Bundle parameters) {
        // Falls back to a built-in warning when the extra is absent; the cancel dialog shows it
        // through getCancelMessage.
        warningMessage = parameters.getString("warningMessage", "取消上传后，服务端的文档将不会更新。");
        sessionId = parameters.getParcelable("sessionId");
        return sessionId != null;
    }

    @Override
    protected void performCancel(){
        // cancelLoading can still reach here after completion because initialized is true, and
        // this return keeps onTaskCancelled from running for a finished upload.
        if(uploadComplete){
            return;
        }

        if(progressReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }

        onTaskCancelled();
    }

    @Override
    protected boolean isCancelable(){
        return !uploadComplete;
    }

    @Override
    protected void onCloseClicked() {
        performCancel();
    }

    @Override
    protected String getCancelMessage() {
        return warningMessage;
    }

    @Override
    protected void startTask() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null){
                    InternalEventType eventType = intent.getParcelableExtra("PostEvent");
                    if(eventType!=null){
                        InternalEventType.TypeName eventName = eventType.getTypeName();
                        SerializableSessionId id = intent.getParcelableExtra("SessionId");
                        // Only events whose session id is a RuntimeSessionId are handled.
                        if(eventName == null || id == null || !(id instanceof RuntimeSessionId)){
                            return;
                        }
                        switch (eventName){
                            case UPLOAD_FAILED:
                                // Raised before cancelLoading so the error stays visible for 2
                                // seconds; since the field is static, the longer delay also
                                // applies to later loading screens.
                                TaskLoadingActivity.exitDelayMillis = 2000;
                                cancelLoading("文档上传失败");
                                break;
                            case UPLOAD_COMPLETE:
                                // Unregistering first means no later progress or failure event
                                // reaches this screen.
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                                completeTask("文档上传完毕");
                                uploadComplete = true;
                                break;
                            case UPLOAD_PROGRESS:
                                Parcelable event = eventType.getEventArgs();
                                // Progress is applied only when the event carries a
                                // DocumentUploadProgressEvent.
                                if(event!=null && event instanceof DocumentUploadProgressEvent){
                                    DocumentUploadProgressEvent e = (DocumentUploadProgressEvent) event;
                                    updateProgress(e.getUploaded(), e.getTotal());
                                }
                                break;
                        }
                    }
                }
            }
        };
        // performCancel (also on failure, through cancelLoading) or completion unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("event.mo.internal"));
    }

    @Override
    protected String getLoadingMessage(){
        return "正在保存文档到服务器";
    }
}
