/*
 * Carries the ids of the clicked stamps. The array is stored and returned as is, not copied.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

public class PDFStampClickedEvent  {

    private String[] stampIds;

    public PDFStampClickedEvent(String[] stampIds) {
        this.stampIds = stampIds;
    }

    public String[] getStampIds() {
        return stampIds;
    }
}
