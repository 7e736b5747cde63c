/*
 * Carries no data; the instance alone is the delete signal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

public class PDFStampDeleteEvent {

    public PDFStampDeleteEvent() {
    }

}
