/*
 * Carries two page indices, a current one and a target one. Both are set through setters after the
 * no-argument constructor, which leaves each at 0.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewPageIndexChanged implements Parcelable {
    private int targetPageIndex;
    private int pageIndex;

    public int getTargetPageIndex() {
        return targetPageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTargetPageIndex(int targetPageIndex) {
        this.targetPageIndex = targetPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is pageIndex then targetPageIndex, the reverse of the field
        // declarations. The parcel constructor reads in this same order, and changing only one
        // side would silently exchange the two values.
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.targetPageIndex);
    }

    public PDFViewPageIndexChanged() {
    }

    protected PDFViewPageIndexChanged(Parcel in) {
        this.pageIndex = in.readInt();
        this.targetPageIndex = in.readInt();
    }

    public static final Creator<PDFViewPageIndexChanged> CREATOR = new Creator<PDFViewPageIndexChanged>() {
        @Override
        public PDFViewPageIndexChanged createFromParcel(Parcel source) {
            return new PDFViewPageIndexChanged(source);
        }

        @Override
        public PDFViewPageIndexChanged[] newArray(int size) {
            return new PDFViewPageIndexChanged[size];
        }
    };
}
