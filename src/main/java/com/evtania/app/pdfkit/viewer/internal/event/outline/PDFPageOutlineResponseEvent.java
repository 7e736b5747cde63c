/*
 * Holds a single responded flag and always reports RESPONSE as its type. Parcelable support lets
 * it cross parcel boundaries: writeToParcel writes the flag as one byte, and the protected
 * constructor reads it back.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFPageOutlineResponseEvent implements Parcelable {

    /**
     * Stays false until setResponded is called, because the no-argument constructor never sets it.
     */
    private boolean responded;

    public PDFPageOutlineResponseEvent() {
    }

    public OutlineEventType getType() {
        return OutlineEventType.RESPONSE;
    }

    public boolean isResponded() {
        return responded;
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
    }

    public static final Creator<PDFPageOutlineResponseEvent> CREATOR = new Creator<PDFPageOutlineResponseEvent>() {
        @Override
        public PDFPageOutlineResponseEvent createFromParcel(Parcel in) {
            return new PDFPageOutlineResponseEvent(in);
        }

        @Override
        public PDFPageOutlineResponseEvent[] newArray(int size) {
            return new PDFPageOutlineResponseEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes true as 1 and false as 0. The reading constructor treats any nonzero byte as
        // true, so the two encodings must stay matched.
        parcel.writeByte(this.responded ? (byte) 1 : (byte) 0);
    }

    protected PDFPageOutlineResponseEvent(Parcel in) {
        this.responded = in.readByte() != 0;
    }
}
