/*
 * Adds page-view behaviour to ReaderView: outside Selecting mode a tap is first tested against the
 * page's custom-data stamps and reported through onWidgetHit and onCustomDataHit. In Selecting
 * mode, lifting the finger over a page with selected text opens a popup menu whose choice is
 * broadcast to the PDFUIEditor context with its session id.
 */
package com.evtania.app.pdfkit.core;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.evtania.app.pdfkit.core.enumeration.MuPDFWidgetHit;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentMarkSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.vm.PDFDocumentCopySelectionEvent;
import com.evtania.app.vm.SelectionMarkup;

/**
 * The reader of a PDF document: taps on a page are tested against its stamps first. In Selecting
 * mode a finished selection offers copy, highlight, underline and strike-through, which go to the
 * editor as ANNOTATION_SELECTION_COPY / ANNOTATION_SELECTION_MARK.
 */
public class MuPDFReaderView extends ReaderView {

    public MuPDFReaderView(Activity activity) {
        super(activity);
    }

    @Override
    protected void onTap(MotionEvent e) {
        if (getMode() != PDFReaderMode.Selecting && getDisplayedView() instanceof MuPDFPageView) {
            MuPDFPageView pageView = (MuPDFPageView) getDisplayedView();
            // Tap coordinates are in reader pixels; subtracting the page's left and top, which
            // differ from zero when it is centred or scrolled, gives page-view pixels.
            float x = e.getX() - pageView.getLeft();
            float y = e.getY() - pageView.getTop();
            String[] keys = pageView.hitCustomData(x, y);
            if (keys.length > 0) {
                onWidgetHit(MuPDFWidgetHit.STAMP);
                onCustomDataHit(pageView.getPageIndex(), x / pageView.getScale(), y / pageView.getScale(), keys);
                // A stamp hit consumes the tap, so onSingleTap is not called; any other tap
                // reports Nothing and goes on to the base class.
                return;
            }
            onWidgetHit(MuPDFWidgetHit.Nothing);
        }
        super.onTap(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first, so a drag in Selecting mode has already updated the
        // selection through onScroll before it is checked here.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getMode() == PDFReaderMode.Selecting
                && getDisplayedView() instanceof MuPDFPageView && ((MuPDFPageView) getDisplayedView()).hasSelection()) {
            showSelectionMenu((MuPDFPageView) getDisplayedView());
        }
        return handled;
    }

    private void showSelectionMenu(final MuPDFPageView pageView) {
        // Titles and markups line up by index and each item's id is that index; the null entry
        // stands for copy.
        final SelectionMarkup[] markups = {null, SelectionMarkup.HIGHLIGHT, SelectionMarkup.UNDERLINE,
                SelectionMarkup.STRIKE_THROUGH};
        String[] titles = {"复制", "高亮", "下划线", "删除线"};
        PopupMenu menu = new PopupMenu(getContext(), pageView);
        for (int i = 0; i < titles.length; i++) {
            menu.getMenu().add(0, i, i, titles[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The session id comes from the editor, so without one the click is left
                // unhandled.
                if (!(getContext() instanceof PDFUIEditor)) {
                    return false;
                }
                SelectionMarkup markup = markups[item.getItemId()];
                // Copy carries the selected text itself; a mark carries only the markup kind.
                PDFInternalIntents.broadcastSync(getContext(),
                        markup == null ? PDFSDKInternalEvent.ANNOTATION_SELECTION_COPY : PDFSDKInternalEvent.ANNOTATION_SELECTION_MARK,
                        markup == null ? new PDFDocumentCopySelectionEvent(pageView.getSelectedText()) : new PDFDocumentMarkSelectionEvent(markup),
                        ((PDFUIEditor) getContext()).getSessionId());
                return true;
            }
        });
        menu.show();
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
