/*
 * Wraps a caller-chosen request id string in a Parcelable and does no validation. Null or empty
 * ids survive parcelling as they were.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewPageIndexRequest implements Parcelable {
    private String requestId;

    public PDFViewPageIndexRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as null and comes back as null from readString.
        dest.writeString(this.requestId);
    }

    protected PDFViewPageIndexRequest(Parcel in) {
        this.requestId = in.readString();
    }

    public static final Creator<PDFViewPageIndexRequest> CREATOR = new Creator<PDFViewPageIndexRequest>() {
        @Override
        public PDFViewPageIndexRequest createFromParcel(Parcel source) {
            return new PDFViewPageIndexRequest(source);
        }

        @Override
        public PDFViewPageIndexRequest[] newArray(int size) {
            return new PDFViewPageIndexRequest[size];
        }
    };

}
