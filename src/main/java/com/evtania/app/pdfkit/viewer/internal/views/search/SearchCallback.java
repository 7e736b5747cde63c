/*
 * Progress hooks for a content search: start, each batch of hits, and end.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

import java.util.List;

interface SearchCallback {
    void onSearchStarted();

    void onResultsFound(List<QueryResult> queryResults);

    void onNoResults();
}
