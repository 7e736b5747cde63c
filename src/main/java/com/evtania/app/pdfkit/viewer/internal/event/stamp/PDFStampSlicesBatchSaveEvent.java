/*
 * Bundles a strokes item and a stamp slice for a batch save, both final and fixed at construction.
 * The pair is parceled through each type's own Parcelable code, strokes first and then slice. The
 * protected constructor restores them in the same order.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

/**
 * 保存手写签名事件
 */

public class PDFStampSlicesBatchSaveEvent implements Parcelable {
    private final StrokesItem strokes;
    private final StampSlice slice;

    public PDFStampSlicesBatchSaveEvent(StrokesItem strokes, StampSlice slice) {
        this.strokes = strokes;
        this.slice = slice;
    }

    public StampSlice getSlice() {
        return this.slice;
    }

    public StrokesItem getStrokes() {
        return strokes;
    }

    @Override
    public String toString() {
        // Builds its text from each item's toString. A missing item appears as the word null.
        return "PDFStampSlicesBatchSaveEvent{" + "mStrokesItem=" + this.strokes + ", mStampSlice=" + this.slice + '}';
    }

    public static final Creator<PDFStampSlicesBatchSaveEvent> CREATOR = new Creator<PDFStampSlicesBatchSaveEvent>() {
        @Override
        public PDFStampSlicesBatchSaveEvent createFromParcel(Parcel in) {
            return new PDFStampSlicesBatchSaveEvent(in);
        }

        @Override
        public PDFStampSlicesBatchSaveEvent[] newArray(int size) {
            return new PDFStampSlicesBatchSaveEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strokes must be written before the slice, because the reading constructor expects that
        // order.
        parcel.writeParcelable(this.strokes, i);
        parcel.writeParcelable(this.slice, i);
    }

    protected PDFStampSlicesBatchSaveEvent(Parcel in) {
        // Each read passes the class loader of the expected type, so the concrete Parcelable class
        // can be found.
        this.strokes = in.readParcelable(StrokesItem.class.getClassLoader());
        this.slice = in.readParcelable(StampSlice.class.getClassLoader());
    }
}
