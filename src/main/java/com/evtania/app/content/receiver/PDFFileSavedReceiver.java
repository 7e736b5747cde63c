/*
 * Holds the action name used for PDF save broadcasts; onReceive is empty, so matching broadcasts
 * cause no work here.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PDF文档保存后Broadcast Receiver
 *
 */
public class PDFFileSavedReceiver extends BroadcastReceiver {
    // 必须包含的Action
    public static final String ACTION_FILE_SAVED = "com.evtania.app.broadcast.AfterPDFFileSaved";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
