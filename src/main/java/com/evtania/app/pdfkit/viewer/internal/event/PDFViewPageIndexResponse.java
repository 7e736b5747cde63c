/*
 * Holds one final page index, set in the constructor and never changed afterward, and moves it
 * through a parcel as a single int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewPageIndexResponse implements Parcelable {
    private final int pageIndex;

    public PDFViewPageIndexResponse(int pageIndex) {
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
        // A final field can only be assigned in a constructor, which is why the parcel constructor
        // reads straight into it instead of using a setter.
        dest.writeInt(this.pageIndex);
    }

    protected PDFViewPageIndexResponse(Parcel in) {
        this.pageIndex = in.readInt();
    }

    public static final Creator<PDFViewPageIndexResponse> CREATOR = new Creator<PDFViewPageIndexResponse>() {
        @Override
        public PDFViewPageIndexResponse createFromParcel(Parcel source) {
            return new PDFViewPageIndexResponse(source);
        }

        @Override
        public PDFViewPageIndexResponse[] newArray(int size) {
            return new PDFViewPageIndexResponse[size];
        }
    };
}
