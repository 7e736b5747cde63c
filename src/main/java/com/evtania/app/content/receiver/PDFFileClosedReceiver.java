/*
 * Holds the action name used for PDF close broadcasts; onReceive is empty, so matching broadcasts
 * have no effect here.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PDF文档关闭Broadcast Receiver
 *
 */
public class PDFFileClosedReceiver extends BroadcastReceiver {
    /**
     * 必须包含的Action
     */
    public static final String ACTION_FILE_CLOSED = "com.evtania.app.broadcast.AfterPDFFileClosed";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
