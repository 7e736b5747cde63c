/*
 * Lets listeners read the ViewMode carried by any mode event.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import com.evtania.app.vm.ViewMode;

public interface PDFViewModeEvent {
    ViewMode getViewMode();
}
