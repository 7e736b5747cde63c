/*
 * Callback a result list uses to report which search hit was tapped.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

public interface OnQueryItemClickListener {
    void onQueryItemClick(QueryResult result);
}
