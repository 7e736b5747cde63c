/*
 * Reports a click on a page thumbnail as an immutable page index that can be parcelled. The index
 * is stored exactly as given, with no range check here.
 */
package com.evtania.app.pdfkit.viewer.internal.event.thumbnails;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFPageThumbnailsClickEvent implements Parcelable {
    private final int pageIndex;

    public PDFPageThumbnailsClickEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one int is all the Parcel constructor reads back, so the two must stay in step if
        // fields are added.
        dest.writeInt(this.pageIndex);
    }

    protected PDFPageThumbnailsClickEvent(Parcel in) {
        this.pageIndex = in.readInt();
    }

    public static final Parcelable.Creator<PDFPageThumbnailsClickEvent> CREATOR = new Parcelable.Creator<PDFPageThumbnailsClickEvent>() {
        @Override
        public PDFPageThumbnailsClickEvent createFromParcel(Parcel source) {
            return new PDFPageThumbnailsClickEvent(source);
        }

        @Override
        public PDFPageThumbnailsClickEvent[] newArray(int size) {
            return new PDFPageThumbnailsClickEvent[size];
        }
    };
}
