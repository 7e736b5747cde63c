/*
 * Carries which SelectionMarkup kind applies, defaulting to HIGHLIGHT when built without an
 * argument. It round-trips that value through an Android Parcel as the enum ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.SelectionMarkup;

public class PDFDocumentMarkSelectionEvent implements Parcelable {

    private SelectionMarkup markup;

    /**
     * Delegates to the one-argument constructor with SelectionMarkup.HIGHLIGHT.
     */
    public PDFDocumentMarkSelectionEvent() {
        this(SelectionMarkup.HIGHLIGHT);
    }

    public SelectionMarkup getMarkup() {
        return markup;
    }

    public void setMarkup(SelectionMarkup markup) {
        this.markup = markup;
    }

    public PDFDocumentMarkSelectionEvent(SelectionMarkup markup) {
        this.markup = markup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelled as the ordinal of SelectionMarkup, or -1 for null, so the enum's constant
        // order must be the same for writer and reader.
        dest.writeInt(this.markup == null ? -1 : this.markup.ordinal());
    }

    protected PDFDocumentMarkSelectionEvent(Parcel in) {
        int tmpMarkup = in.readInt();
        // Maps -1 back to null; any other int indexes SelectionMarkup.values() and must lie within
        // its range.
        this.markup = tmpMarkup == -1 ? null : SelectionMarkup.values()[tmpMarkup];
    }

    public static final Parcelable.Creator<PDFDocumentMarkSelectionEvent> CREATOR = new Parcelable.Creator<PDFDocumentMarkSelectionEvent>() {
        @Override
        public PDFDocumentMarkSelectionEvent createFromParcel(Parcel source) {
            return new PDFDocumentMarkSelectionEvent(source);
        }

        @Override
        public PDFDocumentMarkSelectionEvent[] newArray(int size) {
            return new PDFDocumentMarkSelectionEvent[size];
        }
    };

}
