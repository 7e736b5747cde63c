/*
 * Carries one status string that can be replaced later through the setter. It defaults to an empty
 * string when built with no arguments, and it is parcelled as a single string.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewStatusChanged implements Parcelable {
    private String status;

    public PDFViewStatusChanged(String status) {
        this.status = status;
    }

    public PDFViewStatusChanged() {
        // Delegating to the one-argument constructor keeps the default in one place. A null status
        // can still arrive through the other constructor or the setter.
        this("");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
    }

    protected PDFViewStatusChanged(Parcel in) {
        this.status = in.readString();
    }

    public static final Creator<PDFViewStatusChanged> CREATOR = new Creator<PDFViewStatusChanged>() {
        @Override
        public PDFViewStatusChanged createFromParcel(Parcel source) {
            return new PDFViewStatusChanged(source);
        }

        @Override
        public PDFViewStatusChanged[] newArray(int size) {
            return new PDFViewStatusChanged[size];
        }
    };
}
