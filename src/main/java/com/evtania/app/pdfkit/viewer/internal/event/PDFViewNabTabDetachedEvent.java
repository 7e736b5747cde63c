/*
 * Carries the name of a navigation tab, fixed at construction and exposed through one getter.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

public class PDFViewNabTabDetachedEvent {
    private String tabName;

    public PDFViewNabTabDetachedEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
