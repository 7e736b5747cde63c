/*
 * One search hit: the page index, the matched query segment, the text element it was found in,
 * highlight rectangles and a coloured copy of that text. It is Parcelable so it can travel inside
 * the selection event. highlightedText is not written to the parcel, so it is null after
 * unparcelling.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

public class QueryResult implements Parcelable {

    public String pageText;
    public String query;
    public RectF[] highlightRects;
    public int pageIndex;
    public SpannableString highlightedText;

    public QueryResult() {
    }

    public boolean hasHighlights() {
        // A hit is usable only with at least one rectangle and a page index of 0 or more.
        // RestoreHistoryTask uses this to drop stored hits.
        return highlightRects != null && highlightRects.length > 0 && pageIndex >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(pageText);
        dest.writeString(query);
        dest.writeTypedArray(highlightRects,flags);
        dest.writeInt(pageIndex);
    }

    protected QueryResult(Parcel in) {
        pageText = in.readString();
        query = in.readString();
        highlightRects = in.createTypedArray(RectF.CREATOR);
        pageIndex = in.readInt();
    }

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @Override
        public QueryResult createFromParcel(Parcel in) {
            return new QueryResult(in);
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };
}
