/*
 * Holds one PDFReaderMode value, stored as given including null, and moves it through a Parcel as
 * that value's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

public class PDFViewContentModeResponse implements Parcelable {
    private PDFReaderMode readerMode;

    public PDFViewContentModeResponse(PDFReaderMode readerMode) {
        this.readerMode = readerMode;
    }

    public PDFReaderMode getReaderMode() {
        return readerMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing -1 for null keeps it apart from ordinal 0. Reading indexes
        // PDFReaderMode.values(), so the constant order must match at both ends or a different
        // mode comes back.
        dest.writeInt(this.readerMode == null ? -1 : this.readerMode.ordinal());
    }

    protected PDFViewContentModeResponse(Parcel in) {
        int tmpReaderMode = in.readInt();
        // If the int read is neither -1 nor a valid index into values(), the array lookup throws
        // ArrayIndexOutOfBoundsException.
        this.readerMode = tmpReaderMode == -1 ? null : PDFReaderMode.values()[tmpReaderMode];
    }

    public static final Parcelable.Creator<PDFViewContentModeResponse> CREATOR = new Parcelable.Creator<PDFViewContentModeResponse>() {
        @Override
        public PDFViewContentModeResponse createFromParcel(Parcel source) {
            return new PDFViewContentModeResponse(source);
        }

        @Override
        public PDFViewContentModeResponse[] newArray(int size) {
            return new PDFViewContentModeResponse[size];
        }
    };
}
