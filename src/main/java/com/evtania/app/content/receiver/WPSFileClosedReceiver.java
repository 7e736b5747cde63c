/*
 * Turns a WPS close broadcast into an internal WPS_FILE_CLOSED event carrying the closed file's
 * "CurrentPath" extra. The event is sent synchronously through InternalIntents with a new
 * RuntimeSessionId.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.office.wps.event.WPSDocumentOnCloseEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

/**
 * WPS文档关闭Broadcast Receiver
 */
public class WPSFileClosedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        String currentPath = null;
        // Without extras the event is still sent, with a null path.
        if (data != null) {
            currentPath = data.getString("CurrentPath");
        }

        InternalIntents.broadcastSync(context, InternalEventType.TypeName.WPS_FILE_CLOSED, new WPSDocumentOnCloseEvent(currentPath), new RuntimeSessionId());
    }


}
