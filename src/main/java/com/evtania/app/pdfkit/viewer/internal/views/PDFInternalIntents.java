/*
 * Packs an internal event into a local-only broadcast Intent with the action
 * "event.pdfsdk.internal". The Intent carries the session id, the event's enum name as a string
 * and an optional Parcelable payload under fixed extra keys. The two methods build the same Intent
 * and differ only in how it is delivered: one queues it for later dispatch, the other runs the
 * matching receivers before it returns.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.support.appcompat.SerializableSessionId;

public class PDFInternalIntents {

    public static void broadcast(Context context,
                                 PDFSDKInternalEvent eventEvent,
                                 Parcelable eventArgs,
                                 SerializableSessionId sessionId) {
        final Intent intent = new Intent("event.pdfsdk.internal");
        intent.putExtra("SessionId", sessionId);
        // The enum is sent by its name, so receivers have to map it back with the same enum type;
        // a null eventEvent throws here.
        intent.putExtra("EventType", eventEvent.name());
        intent.putExtra("EventArgs", eventArgs);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastSync(Context context,
                                     PDFSDKInternalEvent eventEvent,
                                     Parcelable eventArgs,
                                     SerializableSessionId sessionId) {
        final Intent intent = new Intent("event.pdfsdk.internal");
        intent.putExtra("SessionId", sessionId);
        intent.putExtra("EventType", eventEvent.name());
        intent.putExtra("EventArgs", eventArgs);
        // sendBroadcastSync dispatches to every matching receiver before returning, so the caller
        // sees their effects as soon as this call ends.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }
}
