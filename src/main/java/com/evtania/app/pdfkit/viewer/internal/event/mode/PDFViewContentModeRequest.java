/*
 * Wraps a single mode string and parcels it as that string alone. The value passes through
 * unchecked, so its meaning is left entirely to the receiver.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewContentModeRequest implements Parcelable {

    private String mode;

    public PDFViewContentModeRequest(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString in the parcel constructor then gives null back,
        // so a request built with null comes back as null.
        dest.writeString(this.mode);
    }

    protected PDFViewContentModeRequest(Parcel in) {
        this.mode = in.readString();
    }

    public static final Parcelable.Creator<PDFViewContentModeRequest> CREATOR = new Parcelable.Creator<PDFViewContentModeRequest>() {
        @Override
        public PDFViewContentModeRequest createFromParcel(Parcel source) {
            return new PDFViewContentModeRequest(source);
        }

        @Override
        public PDFViewContentModeRequest[] newArray(int size) {
            return new PDFViewContentModeRequest[size];
        }
    };
}
