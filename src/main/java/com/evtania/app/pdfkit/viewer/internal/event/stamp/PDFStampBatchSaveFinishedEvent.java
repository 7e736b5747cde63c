/*
 * Carries no data; receiving an instance is the whole message.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

public class PDFStampBatchSaveFinishedEvent{
    public PDFStampBatchSaveFinishedEvent() {
    }
}
