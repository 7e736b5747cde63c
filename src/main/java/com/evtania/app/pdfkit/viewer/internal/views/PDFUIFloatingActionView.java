/*
 * Shows and hides an editor's floating action button with fade animations, driven by the editor's
 * mode and thumbnail events. dispatchEvent casts each payload to its event type and routes it to a
 * handler that calls show() or hide(). The animating flag drops any show or hide request made
 * while a fade is running. The click goes to the hosting activity, and subclasses can override the
 * click and the hide behavior.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFFloatingActionViewClickedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;
import com.evtania.app.view.compat.AnimationListenerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 悬浮按钮视图
 */
public class PDFUIFloatingActionView extends PDFUIView {

    private final PDFUIEditor editor2;
    private final DraggableFloatingActionButton fabButton;
    /**
     * True from the start of a fade until its end callback, so a show requested during a fade-out
     * is dropped rather than queued.
     */
    private final AtomicBoolean animating = new AtomicBoolean(false);

    public PDFUIFloatingActionView(PDFUIEditor editor, DraggableFloatingActionButton fabButton) {
        super(editor);
        this.editor2 = editor;
        this.fabButton = fabButton;
        this.fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClicked();
            }
        });
    }

    @Override
    public View getView() {
        return fabButton;
    }

    @Override
    protected void dispatchEvent(final PDFSDKInternalEvent eventEnum, final Parcelable parcelableEvent) {
        switch (eventEnum) {
            case PAGE_THUMBNAILS_VISIBLE_CHANGED:
                onThumbnailsVisibleChanged((PDFPageThumbnailsViewEvent) parcelableEvent);
                break;
            case SET_READ_MODE:
                onReadModeChanged((PDFViewReadModeEvent) parcelableEvent);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyModeChanged((PDFViewReadOnlyModeEvent) parcelableEvent);
                break;
            case SET_CONTENT_MODE:
                onContentModeChanged(((PDFViewContentModeEvent) parcelableEvent));
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawModeChanged((PDFViewFreeDrawModeEvent) parcelableEvent);
                break;
            case SET_STAMP_MODE:
                onStampModeChanged((PDFViewStampModeEvent) parcelableEvent);
                break;
        }
    }

    @Override
    public void hide() {
        // Only a VISIBLE button fades out, and it becomes GONE only when the animation ends, so it
        // stays tappable during the fade.
        if (animating.get()){
            return;
        }
        int visibility = fabButton.getVisibility();
        if (visibility == View.VISIBLE){
            animating.set(true);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rhmo_fade_out);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    PDFUIFloatingActionView.this.animating.set(false);
                    PDFUIFloatingActionView.this.fabButton.setVisibility(View.GONE);
                }
            });
            fabButton.startAnimation(animation);
        }
    }

    @Override
    public void show() {
        if (animating.get()){
            return;
        }
        // When the editor's settings have auto-save on, show() never reveals the button, although
        // hide() still works.
        if (editor2 != null && editor2.getSettings().getAutoSave()){
            return;
        }
        int visibility = fabButton.getVisibility();
        // The button is made VISIBLE as the fade-in starts, since a GONE view does not animate.
        if (visibility != View.VISIBLE){
            animating.set(true);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rhmo_fade_in);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    PDFUIFloatingActionView.this.fabButton.setVisibility(View.VISIBLE);
                    PDFUIFloatingActionView.this.animating.set(false);
                }
            });
            fabButton.setVisibility(View.VISIBLE);
            fabButton.startAnimation(animation);
        }
    }

    @Override
    public View findView(int id) {
        return null;
    }

    public DraggableFloatingActionButton getFabButton() {
        return fabButton;
    }

    public void onFabClicked() {
        // Requires the editor's activity to be a PDFEditorMainActivity; any other activity makes
        // this cast throw.
        PDFEditorMainActivity editorMainActivity = (PDFEditorMainActivity) editor2.getActivity();
        editorMainActivity.onFloatingActionClicked(new PDFFloatingActionViewClickedEvent(null));
    }

    public void onThumbnailsVisibleChanged(PDFPageThumbnailsViewEvent pdfPageThumbnailsViewEvent) {
        // The button and the thumbnails strip swap places: hiding the thumbnails shows the button,
        // and showing them hides it.
        switch (pdfPageThumbnailsViewEvent.getType()) {
            case HIDE:
                show();
                break;
            case SHOW:
                hide();
                break;
        }
    }

    public void onContentModeChanged(PDFViewContentModeEvent pdfviewContentModeEvent) {
        hide();
    }

    public void onFreeDrawModeChanged(final PDFViewFreeDrawModeEvent pdfviewFreeDrawModeEvent) {
        hide();
    }

    public void onReadModeChanged(PDFViewReadModeEvent pdfviewReadModeEvent) {
        show();
    }

    public void onReadOnlyModeChanged(PDFViewReadOnlyModeEvent pdfviewReadOnlyModeEvent) {
        show();
    }

    public void onStampModeChanged(PDFViewStampModeEvent pdfviewStampModeEvent) {
        // Entering stamp mode hides the button and exiting shows it; the event must not be null,
        // because getType is called on it directly.
        switch (pdfviewStampModeEvent.getType()) {
            case EXIT:
                show();
                break;

            case ENTER:
                hide();
                break;
        }
    }

    public void toggleVisibility() {
        // During a fade-out the visibility is still VISIBLE, so a toggle then calls hide(), which
        // returns at once because a fade is running.
        int visibility = this.fabButton.getVisibility();
        if (visibility == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void onNoOp() {
    }



}
