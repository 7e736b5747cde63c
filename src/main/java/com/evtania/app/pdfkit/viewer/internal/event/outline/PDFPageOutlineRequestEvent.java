/*
 * Carries no data and reports REQUEST as its type on every call.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

public class PDFPageOutlineRequestEvent {
    public OutlineEventType getType() {
        return OutlineEventType.REQUEST;
    }
}
