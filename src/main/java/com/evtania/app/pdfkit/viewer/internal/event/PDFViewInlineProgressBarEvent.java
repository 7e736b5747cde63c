/*
 * Holds one int progress value for an inline progress bar. The no-argument constructor stores
 * View.GONE as that value.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.view.View;

public class PDFViewInlineProgressBarEvent {
    private int progress;

    public PDFViewInlineProgressBarEvent(int progress) {
        this.progress = progress;
    }

    public PDFViewInlineProgressBarEvent() {
        this(View.GONE);
    }

    public int getProgress() {
        return progress;
    }
}
