/*
 * Builds a vertical strip of two horizontal lists inside the given container: page thumbnails on
 * top and attachments below. It starts hidden, and visibility changes go through setVisible, which
 * broadcasts PAGE_THUMBNAILS_VISIBLE_CHANGED with SHOW or HIDE only when the state actually flips.
 * The same event type arrives in dispatchEvent, where SHOW, HIDE and TOGGLE requests from other
 * views are applied, and PAGE_INDEX_CHANGED keeps the thumbnail adapter's current page in step. A
 * page tap is rebroadcast as PAGE_THUMBNAILS_CLICKED rather than handled here.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsClickEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.support.appcompat.Attachment;

/**
 * Strip at the bottom of the editor with the page thumbnails and, when the document has
 * attachments, the attachments. Tapping a page jumps to it; tapping an attachment opens it.
 */
public class PDFUIBottomNavigationView extends PDFUIView {

    private final LinearLayout container;
    private final RecyclerView pagesView;
    private final RecyclerView attachmentsView;
    private final PDFPageThumbnailsViewAdapter pagesAdapter;

    public PDFUIBottomNavigationView(final PDFUIEditor editor, MuPDFCore core, LinearLayout container) {
        super(editor);
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        pagesView = new RecyclerView(container.getContext());
        pagesView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        pagesAdapter = new PDFPageThumbnailsViewAdapter(editor, core, new OnPDFPageThumbnailEvents() {
            @Override
            public void onPageClick(int pageIndex) {
                broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_CLICKED, new PDFPageThumbnailsClickEvent(pageIndex));
            }
        });
        pagesView.setAdapter(pagesAdapter);
        attachmentsView = new RecyclerView(container.getContext());
        attachmentsView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        attachmentsView.setAdapter(new PDFAttachmentsViewAdapter(editor, core, new OnPDFAttachmentEvents() {
            @Override
            public void onAttachmentClick(Attachment attachment) {
                // Hides the strip first, which broadcasts HIDE if it was showing, and then passes
                // the attachment to the editor's removeAttachment.
                setVisible(false);
                editor.removeAttachment(attachment);
            }
        }));
        container.addView(pagesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(attachmentsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden, and nothing is broadcast for this initial state.
        container.setVisibility(View.GONE);
    }

    /**
     * Shows the pages of another core (after the document was reopened).
     */
    public void setCore(MuPDFCore core) {
        // Only the page adapter gets the new core; the attachments adapter keeps the one it was
        // built with.
        pagesAdapter.setCore(core);
    }

    /**
     * Hides the strip, e.g. while the document is reloaded.
     */
    public void reset() {
        setVisible(false);
    }

    /**
     * Brings the current page's thumbnail into view and shows the attachments row only when
     * there are attachments.
     */
    public void updateOnShown() {
        // A null list and an empty list both hide the attachments row.
        boolean hasAttachments = getEditor().getAttachments() != null && !getEditor().getAttachments().isEmpty();
        attachmentsView.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        // Rebinds every thumbnail before scrolling, so the pages of a swapped core or a moved
        // current page are drawn fresh.
        pagesAdapter.notifyDataSetChanged();
        if (getEditor().getContentView() != null) {
            // A current page below zero is clamped to 0, e.g. -1 scrolls to the first thumbnail.
            pagesView.scrollToPosition(Math.max(0, getEditor().getContentView().getCurrentPage()));
        }
    }

    /**
     * Changes the visibility and tells the other views (SHOW or HIDE) when it changed.
     */
    private void setVisible(boolean visible) {
        // The early return means a SHOW or HIDE that matches the current state broadcasts nothing,
        // so a request already applied does not start another round of events.
        if (visible == isViewVisible()) {
            return;
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED, new PDFPageThumbnailsViewEvent(
                visible ? PDFPageThumbnailsViewEvent.Type.SHOW : PDFPageThumbnailsViewEvent.Type.HIDE));
    }

    @Override
    protected void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable parcelable) {
        switch (eventType) {
            case PAGE_THUMBNAILS_VISIBLE_CHANGED:
                // The payload is cast on the strength of the event type alone; a null payload or a
                // null type is ignored.
                PDFPageThumbnailsViewEvent event = (PDFPageThumbnailsViewEvent) parcelable;
                if (event == null || event.getType() == null) {
                    return;
                }
                switch (event.getType()) {
                    case SHOW:
                        setVisible(true);
                        break;
                    case HIDE:
                        setVisible(false);
                        break;
                    case TOGGLE:
                        // Flips the state and then, only when the strip ended up visible,
                        // refreshes the rows and scrolls to the current page; SHOW does not run
                        // that refresh.
                        setVisible(!isViewVisible());
                        if (isViewVisible()) {
                            updateOnShown();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAGE_INDEX_CHANGED:
                PDFViewPageIndexChanged changed = (PDFViewPageIndexChanged) parcelable;
                if (changed != null) {
                    // The adapter's page index is one less than the event's target index, e.g. a
                    // target of 5 marks thumbnail 4.
                    pagesAdapter.setCurrentPage(changed.getTargetPageIndex() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void hide() {
        // hide and show go through setVisible, so calls from the base class also trigger the SHOW
        // or HIDE broadcast.
        setVisible(false);
    }

    @Override
    public void show() {
        setVisible(true);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public View findView(int resId) {
        return container.findViewById(resId);
    }
}
