/*
 * Runs the full-text search tab, letting the user step through hits held in the shared
 * SearchTaskResult singleton, clear them, or open PDFContentSearchActivity for a new query. The
 * previous and next buttons compare the cursor's current hit with mPageIndex, the page shown in
 * the viewer, and either seek from that page or step the cursor. They announce each move with a
 * CONTENT_SEARCH_DIR_CHANGED event. mPageIndex is kept current by PAGE_INDEX_CHANGED events and by
 * the PAGE_INDEX_RESPONSE that answers the request sent at the end of onViewCreated. Button
 * enablement is recomputed after moves and page changes.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexRequest;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexResponse;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.ViewUtils;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;
import com.evtania.app.utils.UIHelper;

public class PDFContentSearchFragment extends PlaceholderFragment {

    /**
     * Zero-based index of the page the viewer shows; stays 0 until the first page event or
     * response arrives.
     */
    private int mPageIndex = 0;

    private PDFNavTabButton mNextButton;
    private PDFNavTabButton mPreviousButton;

    /**
     * Process-wide singleton, so results and cursor position persist beyond this fragment and are
     * seen by any other code that fetches it.
     */
    private SearchTaskResult mResult = SearchTaskResult.getSingleton();

    @Override
    public String getTitle() {
        return "全文检索";
    }

    private void clearSearch() {
        // Resets the cursor before clearing results, then broadcasts EXIT so listeners drop their
        // hit highlighting.
        mResult.getCursor().reset();
        mResult.clearResults();
        broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));

    }

    /**
     * Seeks from the displayed page rather than from the cursor's stored position, and broadcasts
     * the direction only when a hit is found in that direction.
     */
    private void moveCursor(SearchTaskResult.Cursor cursor, PDFDocumentContentSearchEvent.Type dir) {
        QueryResult queryResult = null;
        // Only PREVIOUS and NEXT seek; any other type leaves queryResult null, so nothing is
        // broadcast.
        switch (dir) {
            case PREVIOUS:
                queryResult = cursor.seek(mPageIndex, SearchTaskResult.Cursor.Direction.PREVIOUS);
                break;
            case NEXT:
                queryResult = cursor.seek(mPageIndex, SearchTaskResult.Cursor.Direction.NEXT);
                break;
        }
        if (null != queryResult) {
            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED, new PDFDocumentContentSearchEvent(dir));
        }
    }

    /**
     * With no results both buttons are disabled; otherwise each follows the cursor's own
     * hasNext/hasPrevious.
     */
    private void updateNavButtons() {
        if (mResult.getResults().size() == 0) {
            ViewUtils.disableNavTabButtons(mNextButton, mPreviousButton);
        } else {
            final SearchTaskResult.Cursor cursor = mResult.getCursor();
            if (cursor.hasNext()) {
                ViewUtils.enableNavTabButtons(mNextButton);

            } else {
                ViewUtils.disableNavTabButtons(mNextButton);
            }
            if (cursor.hasPrevious()) {
                ViewUtils.enableNavTabButtons(mPreviousButton);
            } else {
                ViewUtils.disableNavTabButtons(mPreviousButton);
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.rhmo_pdf_editor_nav_tab_search;
    }

    /**
     * Enables buttons by page position, not cursor position. For example, with hits on indexes 2
     * and 7, page number 5 gives index 4 and both buttons are enabled, while page number 8 gives
     * index 7 and next is disabled.
     */
    public void onPageIndexChanged(PDFViewPageIndexChanged event) {
        // adapt from page no to page index.
        this.mPageIndex = event.getTargetPageIndex() - 1;

        SearchTaskResult.Cursor cursor = mResult.getCursor();
        // With an empty cursor the buttons are left as they are.
        if (!cursor.isEmpty()) {
            QueryResult first = cursor.first();
            QueryResult last = cursor.last();
            if (mPageIndex > first.pageIndex) {
                ViewUtils.enableNavTabButtons(mPreviousButton);
            } else {
                ViewUtils.disableNavTabButtons(mPreviousButton);
            }
            if (mPageIndex < last.pageIndex) {
                ViewUtils.enableNavTabButtons(mNextButton);
            } else {
                ViewUtils.disableNavTabButtons(mNextButton);
            }
        }

    }

    /**
     * Only page-index events are handled; every other type is ignored.
     */
    @Override
    protected void onEvent(PDFSDKInternalEvent type, Parcelable event) {
        switch (type) {
            case PAGE_INDEX_CHANGED:
                onPageIndexChanged((PDFViewPageIndexChanged) event);
                break;
            case PAGE_INDEX_RESPONSE:
                onPageIndexResponse((PDFViewPageIndexResponse) event);
                break;
        }
    }

    /**
     * Unlike a page-change event, the response already carries a zero-based index, so it is stored
     * unchanged.
     */
    public void onPageIndexResponse(PDFViewPageIndexResponse event) {
        this.mPageIndex = event.getPageIndex();
    }

    @Override
    public void onDetach() {
        UIHelper.destroyNavButtons(mNextButton, mPreviousButton);
        // Clearing here means leaving the tab discards all search state held by the singleton.
        mResult.clearResults();
        if (mResult.getCursor() != null) {
            mResult.getCursor().reset();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The clear button discards results just as a new search does, but starts no activity.
        PDFNavTabButton clearHistory = (PDFNavTabButton) view.findViewById(R.id.close_search);
        clearHistory.setLabelRes(R.string.rhmo_clear_search);
        clearHistory.setIconResource(R.drawable.ic_history_black_24dp);
        clearHistory.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {
                clearSearch();
            }
        });

        mPreviousButton = (PDFNavTabButton) view.findViewById(R.id.search_previous);
        mPreviousButton.setLabelRes(R.string.rhmo_search_previous);
        mPreviousButton.setIconResource(R.drawable.ic_first_page_black_24dp);
        mPreviousButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(final PDFNavTabButton view) {
                SearchTaskResult.Cursor cursor = mResult.getCursor();
                // A missing cursor or missing current hit means results were cleared, so the user
                // gets a short toast instead of navigation.
                if (null == cursor || cursor.current() == null) {
                    broadcastEvent(PDFSDKInternalEvent.PDF_TOAST_INFO, new PDFViewToastEvent("搜索记录已经清空", PDFViewToastEvent.Duration.SHORT));
                } else {
                    QueryResult currentQueryResult = cursor.current();
                    if (currentQueryResult == null) {
                        cursor.reset();
                        currentQueryResult = cursor.current();
                    }
                    // If the viewer has scrolled away from the current hit, the search restarts
                    // from the displayed page instead of stepping from the stored hit.
                    if (currentQueryResult.pageIndex != mPageIndex) {
                        moveCursor(cursor, PDFDocumentContentSearchEvent.Type.PREVIOUS);
                    } else {
                        // On the hit's own page the cursor steps back. At the first hit the button
                        // disables itself, and updateNavButtons runs only after a real move.
                        if (cursor.hasPrevious()) {
                            cursor.moveToPrevious();
                            updateNavButtons();
                            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.PREVIOUS));
                        } else {
                            ViewUtils.disableNavTabButton(view);
                        }
                    }
                }
            }
        });

        mNextButton = (PDFNavTabButton) view.findViewById(R.id.search_next);
        mNextButton.setLabelRes(R.string.rhmo_search_next);
        mNextButton.setIconResource(R.drawable.ic_last_page_black_24dp);
        mNextButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {

                SearchTaskResult.Cursor cursor = mResult.getCursor();
                if (null == cursor || cursor.current() == null) {
                    broadcastEvent(PDFSDKInternalEvent.PDF_TOAST_INFO, new PDFViewToastEvent("搜索记录已经清空", PDFViewToastEvent.Duration.SHORT));
                } else {
                    // Mirrors the previous button: a mismatch between the hit's page and the
                    // displayed page means it seeks forward from the displayed page.
                    if (cursor.current().pageIndex != mPageIndex) {
                        moveCursor(cursor, PDFDocumentContentSearchEvent.Type.NEXT);
                    } else {
                        if (cursor.hasNext()) {
                            cursor.moveToNext();
                            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.NEXT));
                        } else {
                            // At the last hit the cursor is reset, so the stored position returns
                            // to its start.
                            ViewUtils.disableNavTabButton(view);
                            mResult.getCursor().reset();
                        }
                        // Runs after either branch, so both buttons reflect the cursor after a
                        // step or a reset.
                        updateNavButtons();
                    }
                }
            }
        });

        PDFNavTabButton newSearch = (PDFNavTabButton) view.findViewById(R.id.search_query);
        newSearch.setLabelRes(R.string.rhmo_search_query);
        newSearch.setIconResource(R.drawable.ic_search_query_black_24dp);
        newSearch.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton view) {
                // Old results are cleared before the query screen opens.
                clearSearch();
                Intent intent = new Intent(getActivity(), PDFContentSearchActivity.class);
                // The file path, settings and session id are added only when the host is
                // PDFEditorMainActivity; otherwise the activity starts without them.
                if (getActivity() instanceof PDFEditorMainActivity) {
                    intent.putExtra("FilePath", ((PDFEditorMainActivity) getActivity()).getSupportParams().getDescription2());
                    intent.putExtra("settings", ((PDFEditorMainActivity) getActivity()).getSettings());
                    intent.putExtra("SessionId", ((PDFEditorMainActivity) getActivity()).getSessionId());
                }
                startActivity(intent);
            }
        });

        // Each new view starts from a reset cursor, then asks the viewer for its page index; the
        // reply reaches onPageIndexResponse, with the class name identifying this requester.
        mResult.getCursor().reset();
        updateNavButtons();
        broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_REQUEST, new PDFViewPageIndexRequest(this.getClass().getName()));
    }
}
