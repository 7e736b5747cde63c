/*
 * Carries a single page index fixed at construction and parcelled as one int. There is no range
 * check, so negative values pass through unchanged.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewPageIndexJumped implements Parcelable {
    private int pageIndex;

    public PDFViewPageIndexJumped(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one int is the whole parcel payload, so the constructor below must read exactly one
        // int to stay aligned.
        dest.writeInt(this.pageIndex);
    }

    protected PDFViewPageIndexJumped(Parcel in) {
        this.pageIndex = in.readInt();
    }

    public static final Creator<PDFViewPageIndexJumped> CREATOR = new Creator<PDFViewPageIndexJumped>() {
        @Override
        public PDFViewPageIndexJumped createFromParcel(Parcel source) {
            return new PDFViewPageIndexJumped(source);
        }

        @Override
        public PDFViewPageIndexJumped[] newArray(int size) {
            return new PDFViewPageIndexJumped[size];
        }
    };
}
