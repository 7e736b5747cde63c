/*
 * Carries one enabled flag, which can be changed after construction, and moves it through an
 * Android Parcel as a single byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFTabNavStateChangedEvent implements Parcelable {

    private boolean enabled;

    public PDFTabNavStateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Leaves enabled at false until setEnabled is called.
     */
    public PDFTabNavStateChangedEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    protected PDFTabNavStateChangedEvent(Parcel in) {
        // Any nonzero byte decodes to true.
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFTabNavStateChangedEvent> CREATOR = new Parcelable.Creator<PDFTabNavStateChangedEvent>() {
        @Override
        public PDFTabNavStateChangedEvent createFromParcel(Parcel source) {
            return new PDFTabNavStateChangedEvent(source);
        }

        @Override
        public PDFTabNavStateChangedEvent[] newArray(int size) {
            return new PDFTabNavStateChangedEvent[size];
        }
    };
}
