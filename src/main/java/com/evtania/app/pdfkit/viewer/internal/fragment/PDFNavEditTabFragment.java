/*
 * Runs the view tab: buttons that toggle page thumbnails, show the outline, and open full-text
 * search. Clicks only broadcast internal events or start PDFContentSearchActivity. Incoming mode
 * and outline events drive which buttons are enabled. The outline button starts disabled and is
 * enabled only after an outline response that reports success. Once the buttons are wired,
 * onViewCreated calls onContentReady to ask for the current content mode, whose answer arrives as
 * CONTENT_MODE_RESPONSE.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeRequest;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeResponse;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineViewEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.ViewUtils;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.utils.UIHelper;

public class PDFNavEditTabFragment extends PlaceholderFragment {

    private PDFNavTabButton thumbnailsButton;
    private PDFNavTabButton outlineButton;
    private PDFNavTabButton searchButton;

    @Override
    public String getTitle() {
        return "视 图";
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.rhmo_pdf_editor_nav_tab_edit;
    }

    /**
     * Releases the three nav buttons before the base class detaches.
     */
    @Override
    public void onDetach() {
        UIHelper.destroyNavButtons(searchButton, thumbnailsButton, outlineButton);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        thumbnailsButton = (PDFNavTabButton) view.findViewById(R.id.page_thumbnails);
        outlineButton = (PDFNavTabButton) view.findViewById(R.id.page_outline);
        searchButton = (PDFNavTabButton) view.findViewById(R.id.content_search);

        thumbnailsButton.setLabelRes(R.string.rhmo_thumbnails);
        thumbnailsButton.setIconResource(R.drawable.ic_view_carousel_black_24dp);
        outlineButton.setLabelRes(R.string.rhmo_outline);
        outlineButton.setIconResource(R.drawable.ic_library_books_black_24dp);
        searchButton.setLabelRes(R.string.rhmo_fulltext_search);
        searchButton.setIconResource(R.drawable.ic_search_black_18dp);

        // Outline stays unavailable until onOutlineResponse confirms an outline was answered.
        ViewUtils.disableNavTabButtons(outlineButton);

        thumbnailsButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {
                // Sends TOGGLE, so the thumbnails view decides whether to show or hide.
                broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED, new PDFPageThumbnailsViewEvent(PDFPageThumbnailsViewEvent.Type.TOGGLE));
            }
        });

        outlineButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {
                broadcastEvent(PDFSDKInternalEvent.PDF_OUTLINE, new PDFPageOutlineViewEvent());
            }
        });

        searchButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {
                // Before leaving for the search screen, the viewer is switched to read mode and
                // any stamp mode is exited.
                broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
                Intent intent = new Intent(getActivity(), PDFContentSearchActivity.class);
                // Casts the host without checking, so this tab requires a PDFEditorMainActivity
                // host or the click throws ClassCastException.
                intent.putExtra("FilePath", ((PDFEditorMainActivity) getActivity()).getSupportParams().getDescription2());
                intent.putExtra("settings", ((PDFEditorMainActivity) getActivity()).getSettings());
                intent.putExtra("SessionId", ((PDFEditorMainActivity) getActivity()).getSessionId());
                startActivity(intent);
            }
        });

        onContentReady();
    }

    /**
     * Sends the request with this class name as requester, so the response can be routed back as
     * CONTENT_MODE_RESPONSE.
     */
    @Override
    public void onContentReady() {
        broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_REQUEST, new PDFViewContentModeRequest(this.getClass().getName()));
    }



    /**
     * The outline button follows whether the outline request was answered.
     */
    public void onOutlineResponse(PDFPageOutlineResponseEvent response) {
        if(response.isResponded()) {
            ViewUtils.enableNavTabButton(outlineButton);
        } else {
            ViewUtils.disableNavTabButton(outlineButton);
        }
    }

    /**
     * Thumbnails are disabled in Drawing and Selecting modes and enabled only in Viewing; any
     * other mode leaves the button unchanged.
     */
    public void onContentModeResponse(PDFViewContentModeResponse event) {
        switch (event.getReaderMode()) {
            case Drawing:
                ViewUtils.disableNavTabButtons(thumbnailsButton);
                 break;
            case Selecting:
                ViewUtils.disableNavTabButton(thumbnailsButton);
                break;
            case Viewing:
                ViewUtils.enableNavTabButtons(thumbnailsButton);
                break;
            default:
                break;
        }
    }

    /**
     * With notify true it also broadcasts SET_READ_MODE; the event handlers below pass false,
     * because they are already reacting to a broadcast mode change and rebroadcasting would repeat
     * it.
     */
    private void applyReadMode(boolean notify) {
        if(notify) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        }
        ViewUtils.disableNavTabButtons();
        ViewUtils.enableNavTabButtons(thumbnailsButton);
    }

    /**
     * With notify true it posts a status message, exits stamp mode and requests content mode
     * before adjusting the thumbnails button.
     */
    private void applyTextMode(boolean notify) {
        if(notify) {
            broadcastViewStatus("文本模式");
            broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            broadcastEvent(PDFSDKInternalEvent.SET_CONTENT_MODE, new PDFViewContentModeEvent());
        }
        ViewUtils.enableNavTabButtons(thumbnailsButton);
        ViewUtils.disableNavTabButtons(thumbnailsButton);
    }

    public void onReadMode(PDFViewReadModeEvent event) {
        applyReadMode(false);
    }


    public void onReadOnlyMode(PDFViewReadOnlyModeEvent event) {
        applyReadMode(false);
    }

    public void onContentMode(PDFViewContentModeEvent event) {
        applyTextMode(false);
    }


    /**
     * Free-draw mode updates the buttons the same way as read and read-only modes.
     */
    public void onFreeDrawMode(PDFViewFreeDrawModeEvent event) {
        applyReadMode(false);
    }


    /**
     * Each handled event is cast to the type paired with its enum value; unlisted types are
     * ignored.
     */
    @Override
    protected void onEvent(PDFSDKInternalEvent type, Parcelable event) {
        switch (type) {
            case CONTENT_MODE_RESPONSE:
                onContentModeResponse((PDFViewContentModeResponse) event);
                break;
            case SET_CONTENT_MODE:
                onContentMode((PDFViewContentModeEvent) event);
                break;
            case SET_READ_MODE:
                onReadMode((PDFViewReadModeEvent) event);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyMode((PDFViewReadOnlyModeEvent) event);
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawMode((PDFViewFreeDrawModeEvent) event);
                break;
            case PDF_OUTLINE_RESPONSE:
                onOutlineResponse((PDFPageOutlineResponseEvent) event);
                break;
        }
    }

}
