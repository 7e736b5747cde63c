/*
 * Gives subclass fragments incoming internal events without making them manage a receiver. Between
 * onAttach and onDetach, a local receiver for the "event.pdfsdk.internal" action unpacks each
 * intent's session id, event name and argument, then hands matching events to onEvent. Outgoing
 * events from broadcastEvent and broadcastViewStatus are sent with the session id of the host
 * activity.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * 1. 接管了广播接受者的注册, 负责广播事件的路由分发.
 * 2. 只收自己SessionId的广播.
 */
public abstract class AbstractFragment extends Fragment {

    private BroadcastReceiver receiver;

    private void handleBroadcast(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) return;

        // These keys must match what the sender puts in the extras; a missing SessionId reads as
        // null, and the event is then dropped below.
        SerializableSessionId sessionId = extras.getParcelable("SessionId");
        String eventName = extras.getString("EventType");
        Parcelable eventObject = extras.getParcelable("EventArgs");

        // Enum valueOf needs the exact constant name, so a null or unknown EventType throws rather
        // than being skipped.
        PDFSDKInternalEvent event = PDFSDKInternalEvent.valueOf(eventName);

        // A sender with no SessionId never reaches onEvent.
        // The pager attaches all tab fragments before it creates their views; until a
        // fragment's view exists it has nothing to update.
        boolean handled = (sessionId != null && sessionId.isSameSession(getSessionId())) && getView() != null;
        if (handled) {
            onEvent(event, eventObject);
        }
    }

    protected abstract void onEvent(PDFSDKInternalEvent event, Parcelable eventObject);

    public void broadcastEvent(PDFSDKInternalEvent event, Parcelable eventObject) {
        PDFInternalIntents.broadcastSync(getActivity(), event, eventObject, getSessionId());
    }

    /**
     * Returns null when the host is not a PDFEditorMainActivity, or while the fragment has no
     * activity, because the instanceof test then fails.
     */
    SerializableSessionId getSessionId() {
        if (getActivity() instanceof PDFEditorMainActivity) {
            return ((PDFEditorMainActivity) getActivity()).getSessionId();
        }
        return null;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
        // A new receiver is made on each attach and kept in the field, so onDetach unregisters
        // that same instance.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, new IntentFilter("event.pdfsdk.internal"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public void broadcastViewStatus(String status) {
        PDFInternalIntents.broadcastSync(
                getActivity(),
                PDFSDKInternalEvent.PDF_STATUS_CHANGED,
                new PDFViewStatusChanged(status),
                getSessionId());
    }
}
