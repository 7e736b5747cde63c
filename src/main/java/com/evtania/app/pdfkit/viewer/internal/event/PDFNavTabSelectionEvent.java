/*
 * Carries one int tab value and sends it through an Android Parcel as a single int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFNavTabSelectionEvent implements Parcelable {

    /**
     * No range is checked here, so any int, including a negative one, is stored and parcelled
     * unchanged.
     */
    private int tab;

    public PDFNavTabSelectionEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tab);
    }

    protected PDFNavTabSelectionEvent(Parcel in) {
        // Reads the one int written by writeToParcel.
        this.tab = in.readInt();
    }

    public static final Parcelable.Creator<PDFNavTabSelectionEvent> CREATOR = new Parcelable.Creator<PDFNavTabSelectionEvent>() {
        @Override
        public PDFNavTabSelectionEvent createFromParcel(Parcel source) {
            return new PDFNavTabSelectionEvent(source);
        }

        @Override
        public PDFNavTabSelectionEvent[] newArray(int size) {
            return new PDFNavTabSelectionEvent[size];
        }
    };
}
