/*
 * Reuses the floating action button to toggle the bottom thumbnails navigation instead of
 * notifying the activity. hide() is empty, so every inherited path that hides the button
 * (thumbnails shown, content, free-draw or stamp-enter modes) leaves it in place, while show()
 * still works.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;

/**
 * 附件视图
 */
public class PDFUIFloatingAttachmentView extends PDFUIFloatingActionView {

    public PDFUIFloatingAttachmentView(PDFUIEditor editor, DraggableFloatingActionButton fabButton) {
        super(editor, fabButton);
    }

    @Override
    public void onFabClicked() {
        final PDFUIBottomNavigationView bottomNavigation = getEditor().getThumbnailsView();
        if (bottomNavigation.isViewVisible()) {
            bottomNavigation.hide();
        } else {
            bottomNavigation.show();
            // updateOnShown is posted to the view's queue so it runs after show() has been
            // processed, not inside this click.
            bottomNavigation.post(new Runnable() {
                @Override
                public void run() {
                    bottomNavigation.updateOnShown();
                }
            });
        }
    }

    @Override
    public void onContentModeChanged(PDFViewContentModeEvent pdfviewContentModeEvent) {
        // The super call reaches hide(), which dispatch resolves to this class's empty override,
        // so content mode leaves the button visible.
        super.onContentModeChanged(pdfviewContentModeEvent);
    }

    @Override
    public void hide() {
    }
}
