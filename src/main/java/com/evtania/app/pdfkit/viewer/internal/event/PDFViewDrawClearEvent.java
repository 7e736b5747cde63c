/*
 * Carries one tag string and passes it through an Android Parcel as that single string.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewDrawClearEvent implements Parcelable {

    /**
     * Null is allowed; writeString and readString preserve it.
     */
    private String tag;

    public PDFViewDrawClearEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
    }

    protected PDFViewDrawClearEvent(Parcel in) {
        // Reads back the only value writeToParcel writes.
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<PDFViewDrawClearEvent> CREATOR = new Parcelable.Creator<PDFViewDrawClearEvent>() {
        @Override
        public PDFViewDrawClearEvent createFromParcel(Parcel source) {
            return new PDFViewDrawClearEvent(source);
        }

        @Override
        public PDFViewDrawClearEvent[] newArray(int size) {
            return new PDFViewDrawClearEvent[size];
        }
    };
}
