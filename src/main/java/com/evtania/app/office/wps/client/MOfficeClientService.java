package com.evtania.app.office.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

/**
 * Client-side WPS service that the agent starts once it is ready. It keeps running in the
 * background while documents are handled and tells the agents when it stops.
 */
public class MOfficeClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_CLIENT_SERVICE_STOPPED, null,
                new RuntimeSessionId());
        super.onDestroy();
    }
}
