/*
 * Adapts the core's document to an AdapterView: the count is the core's page count, each item id
 * is its position, and getView fills a page view with that page's index and size.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Supplies one page view per page of the core's document.
 */
public class MuPDFPageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MuPDFPageView pageView;
        // A recycled view is reused only if it is a page view; setPage then switches it to the new
        // page.
        if (convertView instanceof MuPDFPageView) {
            pageView = (MuPDFPageView) convertView;
        } else {
            pageView = new MuPDFPageView(context, core);
        }
        pageView.setPage(position, core.getPageSize(position));
        return pageView;
    }
}
