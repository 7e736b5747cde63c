/*
 * Posts typed internal events within the app process through LocalBroadcastManager. Every intent
 * has the action "event.mo.internal" and two extras: the session id under "SessionId", and under
 * "PostEvent" an InternalEventType that wraps the type name and payload. The two notify helpers
 * box an int into an IntegerParcelable and use the asynchronous path.
 */
package com.evtania.app.support.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.support.appcompat.IntegerParcelable;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;

public class InternalIntents {
    /**
     * Queues the intent and returns at once, and registered receivers are called afterwards on the
     * main thread.
     */
    public static void broadcast(Context context, InternalEventType.TypeName typeName, Parcelable payload, SerializableSessionId sessionId) {
        // Receivers must register for this exact action string and read both extras by these exact
        // keys.
        Intent intent = new Intent("event.mo.internal");
        intent.putExtra("SessionId", sessionId);
        intent.putExtra("PostEvent", new InternalEventType(typeName, payload));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Dispatches to matching receivers before it returns, so the caller blocks until they have
     * run.
     */
    public static void broadcastSync(Context context, InternalEventType.TypeName typeName, Parcelable payload, SerializableSessionId sessionId) {
        Intent intent = new Intent("event.mo.internal");
        intent.putExtra("SessionId", sessionId);
        intent.putExtra("PostEvent", new InternalEventType(typeName, payload));
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    /**
     * Sends the new content mode as the payload of a PDF_CONTENT_MODE_CHANGED event.
     */
    public static void notifyContentModeChangedInternal(Context hostingContext, int contentMode, SerializableSessionId sessionId) {
        broadcast(
                hostingContext,
                InternalEventType.TypeName.PDF_CONTENT_MODE_CHANGED,
                new IntegerParcelable(contentMode),
                sessionId);
    }

    /**
     * Sends the current page index as the payload of a PDF_PAGE_INDEX_CHANGED event.
     */
    public static void notifyPageChangedInternal(Context hostingContext, int currentPageIndex, SerializableSessionId sessionId) {
        broadcast(
                hostingContext,
                InternalEventType.TypeName.PDF_PAGE_INDEX_CHANGED,
                new IntegerParcelable(currentPageIndex),
                sessionId);
    }
}
