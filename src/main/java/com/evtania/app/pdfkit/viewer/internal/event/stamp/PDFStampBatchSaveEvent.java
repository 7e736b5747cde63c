/*
 * Carries one file path for a batch save of stamps. It is parceled as a single string, which
 * writeToParcel writes and the protected constructor reads back.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFStampBatchSaveEvent  implements Parcelable {

    private String filePath;

    public PDFStampBatchSaveEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public static final Creator<PDFStampBatchSaveEvent> CREATOR = new Creator<PDFStampBatchSaveEvent>() {
        @Override
        public PDFStampBatchSaveEvent createFromParcel(Parcel in) {
            return new PDFStampBatchSaveEvent(in);
        }

        @Override
        public PDFStampBatchSaveEvent[] newArray(int size) {
            return new PDFStampBatchSaveEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The only value written, so the reading constructor reads exactly one string. A null path
        // comes back as null.
        parcel.writeString(this.filePath);
    }

    protected PDFStampBatchSaveEvent(Parcel in) {
        this.filePath = in.readString();
    }
}
