/*
 * A full-text search screen for one PDF document. onCreate needs the SessionId and FilePath intent
 * extras, opens a MuPDFContentSearcher on the file, and replays stored hits through
 * RestoreHistoryTask. Submitting a query runs a SearchTask that scans pages in the background and
 * reports through the SearchCallback methods this activity implements. Those methods fill the
 * results list the adapter reads and switch between the result view and the empty view. The
 * SearchTaskResult singleton keeps the query and hits between openings. Tapping a hit broadcasts
 * it with the session id and closes the screen.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.vm.TextWord;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSearchResultSelected;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class PDFContentSearchActivity extends PDFThemedActivity
        implements SearchView.OnQueryTextListener, OnQueryItemClickListener, SearchCallback {

    private SearchView searchView;
    private QueryItemRecyclerViewAdapter resultAdapter;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<QueryResult> results = new ArrayList<>();
    private MuPDFContentSearcher searcher;
    private SerializableSessionId sessionId;
    private String filePath;
    private RecyclerView resultView;
    private TextView emptyView;

    /**
     * A process-wide store of the last query, its hits and a cursor, shared with other screens.
     */
    private SearchTaskResult searchTaskResult = SearchTaskResult.getSingleton();

    /**
     * Logs the reason and calls finish(). Code after the call in onCreate still runs.
     */
    private void finishWithError(String reason) {
        Log.e("ExampleSoft", reason);
        finish();
    }

    @Override
    public void onQueryItemClick(QueryResult result) {
        PDFInternalIntents.broadcastSync(this,
                PDFSDKInternalEvent.SEARCH_RESULT_SELECTED,
                new PDFDocumentSearchResultSelected(result), sessionId);
        finish();
    }

    @Override
    public void onSearchStarted() {
        results.clear();
        searchTaskResult.clearResults();
        searchTaskResult.getCursor().reset();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResultsFound(final List<QueryResult> queryResults) {
        if (queryResults.size() > 0) {
            // The lists change on the UI thread, where the adapter reads them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchTaskResult.addResults(queryResults);
                    results.addAll(queryResults);
                    // The views swap only on the first non-empty batch after the result view was
                    // hidden.
                    if (View.INVISIBLE == resultView.getVisibility()) {
                        resultView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.CONTENT_SEARCH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_pdf_content_search);

        findViewById(R.id.rhmo_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView = findViewById(R.id.search_view);
        resultView = findViewById(R.id.search_result_view);
        emptyView = findViewById(R.id.search_result_empty_view);
        resultView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultView.setLayoutManager(layoutManager);
        resultAdapter = new QueryItemRecyclerViewAdapter(results, this);
        resultView.setAdapter(resultAdapter);

        searchView.setQueryHint("检索文档中的文字");

        if (searchTaskResult.hasQuery()) {
            searchView.setQuery(searchTaskResult.getQuery(), false);
        }

        searchView.setOnQueryTextListener(this);
        // Returning false lets SearchView carry out its default close behaviour after the
        // description text is shown again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                emptyView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.INVISIBLE);
                emptyView.setText(R.string.rhmo_label_search_desc);
                return false;
            }
        });

        sessionId = getIntent().getParcelableExtra("SessionId");
        filePath = getIntent().getStringExtra("FilePath");

        // Both extras must be present. Otherwise the screen closes.
        if (sessionId != null && filePath != null) {
            try {
                searcher = new MuPDFContentSearcher(this, filePath);
            } catch (Exception e) {
                finishWithError("无法检索文档");
            }
            // Opens the field expanded and focused so the user can type at once.
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            // Replays hits kept from an earlier search, with this activity as the callback.
            new RestoreHistoryTask(this).execute();
        } else {
            finishWithError("无效的会话");
        }

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchTaskResult.setQuery(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searcher.search(query);
        return false;
    }

    @Override
    public void onNoResults() {
        if (results.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("没有检索到内容");
                }
            });
        }
    }

    /**
     * 显示上次的检索结果
     */
    static class RestoreHistoryTask extends AsyncTask<Void, Void, Void> {
        private final SearchCallback callback;

        RestoreHistoryTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final SearchTaskResult tr = SearchTaskResult.getSingleton();
            SparseArrayCompat<QueryResult> results = tr.getResults();
            List<QueryResult> validResults = new ArrayList<>();
            if (results.size() > 0) {
                boolean hasInvalidResults = false;
                for (int i = 0; i < results.size(); i++) {
                    QueryResult result = results.valueAt(i);
                    if (result != null && result.hasHighlights()) {
                        validResults.add(result);
                    } else {
                        hasInvalidResults = true;
                    }
                }
                if (hasInvalidResults) {
                    tr.removeInvalidResults();
                }
                if (!validResults.isEmpty() && callback != null) {
                    callback.onResultsFound(validResults);
                }
            }
            return null;
        }
    }

    /**
     * A MuPDFCore opened on the file that also holds the current query and running task. Results
     * go to the context only if it implements SearchCallback. Otherwise callback is null and
     * results are dropped.
     */
    static class MuPDFContentSearcher extends MuPDFCore {

        private final SearchCallback callback;
        private SearchTask searchTask;

        private String query;

        public MuPDFContentSearcher(Context context, String absPath) throws Exception {
            super(context, absPath);
            if (context instanceof SearchCallback) {
                this.callback = (SearchCallback) context;
            } else {
                callback = null;
            }
        }

        public void reset2() {

        }

        /**
         * The query is stored before the task starts because the task reads searcher.query during
         * the scan. A replaced task is cancelled, and onNoResults is reported for it.
         */
        public void search(String query) {
            this.query = query;
            if (searchTask != null) {
                searchTask.cancel(true);
                if (callback != null) {
                    callback.onNoResults();
                }
            }
            searchTask = new SearchTask(this);
            searchTask.execute();
        }

        static class SearchTask extends AsyncTask<Void, List<QueryResult>, List<QueryResult>> {
            /**
             * A weak reference, so a running task does not keep the searcher reachable.
             */
            private WeakReference<MuPDFContentSearcher> searcherRef;

            SearchTask(MuPDFContentSearcher searcher) {
                searcherRef = new WeakReference<>(searcher);
            }

            @Override
            protected void onPreExecute() {
                if (searcherRef.get().callback != null) {
                    searcherRef.get().callback.onSearchStarted();
                }
            }

            @Override
            protected List<QueryResult> doInBackground(Void... voids) {
                MuPDFContentSearcher searcher = searcherRef.get();
                if (searcher == null) {
                    return null;
                }

                int pageCount = searcher.countPages();
                // Pages are scanned in order, and each page's hits are reported as soon as that
                // page is done. A cancelled task, replaced by a newer query, stops scanning.
                for (int i = 0; i < pageCount && !isCancelled(); i++) {
                    // Each element of each row of this page is checked separately against the
                    // query.
                    TextWord[][] pageText = searcher.getTextLines(i);
                    List<QueryResult> pageResults = new ArrayList<>();
                    for (TextWord[] lines : pageText) {
                        for (TextWord line : lines) {
                            // split the query into words and look each one up in the line
                            final BreakIterator boundary = BreakIterator.getWordInstance();
                            boundary.setText(searcher.query);
                            int lineStart = boundary.first();
                            int lineEnd = boundary.next();
                            while (lineEnd != BreakIterator.DONE) {
                                final String word = searcher.query.substring(lineStart, lineEnd);
                                // indexOf finds only the first occurrence, so each segment gives
                                // at most one result per text element.
                                final int wordPos = line.text.indexOf(word);
                                if (wordPos != -1) {
                                    QueryResult result = new QueryResult();
                                    result.pageIndex = i;
                                    result.query = word;
                                    result.pageText = line.text;
                                    // The rectangles come from searching the whole page i for the
                                    // segment, not just this text element.
                                    result.highlightRects = searcher.searchPage(i, word);
                                    result.highlightedText = new SpannableString(line.text);
                                    final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#009ad6"));
                                    // Colours only the matched characters. In "the red car", the
                                    // word "red" is found at 4, so the span covers 4 to 7.
                                    result.highlightedText.setSpan(
                                            colorSpan,
                                            wordPos,
                                            wordPos + word.length(),
                                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                    );
                                    pageResults.add(result);
                                }
                                lineStart = lineEnd;
                                lineEnd = boundary.next();
                            }
                        }
                    }

                    // Sent even when the page had no hits. onResultsFound then ignores it.
                    publishProgress(pageResults);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(List<QueryResult>... pageResults) {
                // Runs on the UI thread, as does cancel(), so a replaced task's hits are dropped.
                MuPDFContentSearcher s = searcherRef.get();
                if (!isCancelled() && s != null && s.callback != null) {
                    s.callback.onResultsFound(pageResults[0]);
                }
            }

            @Override
            protected void onPostExecute(List<QueryResult> queryResults) {
                MuPDFContentSearcher s = searcherRef.get();
                if (s != null && s.callback != null) {
                    s.callback.onNoResults();
                }
            }
        }
    }
}
