/*
 * Routes custom-tab broadcasts to a PDFUITabView: user-defined tab responses and tab data updates.
 * Each intent carries one InternalEventType under "PostEvent", which holds both the type name and
 * the arguments, plus a "SessionId" extra. Intents from another editor session are dropped, so
 * separate editors never act on each other's tab events.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;

class PDFUITabEventReceiver extends BroadcastReceiver {

    final PDFUITabView tabView;

    final PDFUIEditor editor;

    PDFUITabEventReceiver(PDFUITabView tabView, PDFUIEditor editor) {
        this.tabView = tabView;
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        InternalEventType eventType = intent.getParcelableExtra("PostEvent");
        SerializableSessionId sessionId = intent.getParcelableExtra("SessionId");
        // An intent missing either extra is ignored, and so is one whose session differs from this
        // editor's.
        if (eventType == null || sessionId == null || !sessionId.isSameSession(editor.getSessionId())) {
            return;
        }
        InternalEventType.TypeName typeName = eventType.getTypeName();
        if (typeName == null) {
            return;
        }
        Parcelable eventArgs = eventType.getEventArgs();

        // Only the two custom-tab types are dispatched, and any other type name is ignored. Each
        // cast assumes the arguments match the type name; otherwise a ClassCastException is
        // thrown.
        switch (typeName) {
            case PDF_CUSTOM_TAB_RESPONSE:
                PDFNavTabResponseUserDefined responseUserDefined = (PDFNavTabResponseUserDefined) eventArgs;
                tabView.onUserDefinedTabResponse(responseUserDefined);
                break;
            case PDF_CUSTOM_TAB_UPDATE:
                UserDefinedTabDataChangedEvent tabDataChangedEvent = (UserDefinedTabDataChangedEvent) eventArgs;
                tabView.onUserDefinedTabDataChanged(tabDataChangedEvent);
                break;
        }
    }
}
