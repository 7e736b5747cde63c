/*
 * Carries the index of the selected outline entry, which is 0 until setIndex is called, and always
 * reports SELECTED as its type.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

public class PDFPageOutlineViewIndexEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public OutlineEventType getType() {
        return OutlineEventType.SELECTED;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
