/*
 * Converts a WPS save broadcast into an internal WPS_FILE_SAVED event, broadcast synchronously
 * with a new RuntimeSessionId. The event carries the saved path, the "SaveAs" flag and whether the
 * file lies in a recovery folder.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.office.wps.event.WPSDocumentOnSaveEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

/**
 * WPS文档保存后Broadcast Receiver
 */
public class WPSFileSavedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        String currentPath = null;
        boolean isSaveAs = false;
        boolean isRecoverFile = false;
        if (data != null) {
            currentPath = data.getString("CurrentPath");
            isSaveAs = data.getBoolean("SaveAs", false);
            // A path containing "/file/.recovery/" marks the save as a recovery copy. Without
            // extras, the path, save-as and recovery values stay null, false and false.
            if (currentPath != null && currentPath.contains("/file/.recovery/")) {
                isRecoverFile = true;
            }
        }

        InternalIntents.broadcastSync(context, InternalEventType.TypeName.WPS_FILE_SAVED, new WPSDocumentOnSaveEvent(currentPath, isSaveAs, isRecoverFile, null),
                new RuntimeSessionId());
    }

}
