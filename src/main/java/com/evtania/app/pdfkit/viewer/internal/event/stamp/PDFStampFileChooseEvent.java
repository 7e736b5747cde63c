/*
 * Passes the path of a chosen stamp file. The path is set through the constructor or through
 * setFilePath, and is parceled as a single string.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择印章后传递文件路径
 */
public class PDFStampFileChooseEvent implements Parcelable {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public static final Creator<PDFStampFileChooseEvent> CREATOR = new Creator<PDFStampFileChooseEvent>() {
        @Override
        public PDFStampFileChooseEvent createFromParcel(Parcel in) {
            return new PDFStampFileChooseEvent(in);
        }

        @Override
        public PDFStampFileChooseEvent[] newArray(int size) {
            return new PDFStampFileChooseEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the path. The Parcel constructor reads back that one string, and a null path
        // stays null.
        parcel.writeString(this.filePath);
    }

    /**
     * Leaves filePath null until setFilePath is called.
     */
    public PDFStampFileChooseEvent() {
    }

    public PDFStampFileChooseEvent(String filePath) {
        this.filePath = filePath;
    }

    protected PDFStampFileChooseEvent(Parcel in) {
        this.filePath = in.readString();
    }
}
