/*
 * Carries a single int color, replaceable through setColor, and moves it through an Android Parcel
 * as one int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewDrawLineColorChangedEvent implements Parcelable {

    /**
     * Stored as a raw int with no checks, so any value, including a negative one, round-trips bit
     * for bit.
     */
    private int color;

    public PDFViewDrawLineColorChangedEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
    }

    protected PDFViewDrawLineColorChangedEvent(Parcel in) {
        // Reads the one int written by writeToParcel.
        this.color = in.readInt();
    }

    public static final Parcelable.Creator<PDFViewDrawLineColorChangedEvent> CREATOR = new Parcelable.Creator<PDFViewDrawLineColorChangedEvent>() {
        @Override
        public PDFViewDrawLineColorChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawLineColorChangedEvent(source);
        }

        @Override
        public PDFViewDrawLineColorChangedEvent[] newArray(int size) {
            return new PDFViewDrawLineColorChangedEvent[size];
        }
    };
}
