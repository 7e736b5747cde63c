package com.evtania.app.pdfkit.core;

import android.app.Activity;
import android.view.MotionEvent;

import com.evtania.app.pdfkit.core.enumeration.MuPDFWidgetHit;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

/**
 * The reader of a PDF document: taps on a page are tested against its stamps first.
 */
public class MuPDFReaderView extends ReaderView {

    public MuPDFReaderView(Activity activity) {
        super(activity);
    }

    @Override
    protected void onTap(MotionEvent e) {
        if (getMode() != PDFReaderMode.Selecting && getDisplayedView() instanceof MuPDFPageView) {
            MuPDFPageView pageView = (MuPDFPageView) getDisplayedView();
            float x = e.getX() - pageView.getLeft();
            float y = e.getY() - pageView.getTop();
            String[] keys = pageView.hitCustomData(x, y);
            if (keys.length > 0) {
                onWidgetHit(MuPDFWidgetHit.STAMP);
                onCustomDataHit(pageView.getPageIndex(), x / pageView.getScale(), y / pageView.getScale(), keys);
                return;
            }
            onWidgetHit(MuPDFWidgetHit.Nothing);
        }
        super.onTap(e);
    }

    /**
     * What a tap hit.
     */
    protected void onWidgetHit(MuPDFWidgetHit hit) {
    }

    /**
     * A tap hit stamps with custom data; (x, y) in page units.
     */
    protected void onCustomDataHit(int page, float x, float y, String[] keys) {
    }
}
