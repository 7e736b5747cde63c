/*
 * Receiver for WPS home key broadcasts; onReceive is empty, so they have no effect.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * WPS HOME键Broadcast Receiver
 */
public class WPSHomeKeyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
