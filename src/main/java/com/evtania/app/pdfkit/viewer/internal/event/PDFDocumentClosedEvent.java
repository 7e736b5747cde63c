/*
 * Records a file name together with a forced flag, both readable and replaceable, and supports
 * Android Parcel transport. writeToParcel writes the name first and the flag second, and the
 * Parcel constructor must read them in that same order.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentClosedEvent implements Parcelable {

    private String fileName;

    /**
     * Defaults to false only through the Parcel path when the byte is 0; the public constructor
     * always sets it explicitly.
     */
    private boolean forced;

    public PDFDocumentClosedEvent(String fileName, boolean forced) {
        this.fileName = fileName;
        this.forced = forced;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean getForced() {
        return this.forced;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        // The flag goes in as one byte, 1 or 0.
        dest.writeByte(this.forced ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; the reader treats any nonzero
     * byte as true.
     */
    protected PDFDocumentClosedEvent(Parcel in) {
        this.fileName = in.readString();
        this.forced = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFDocumentClosedEvent> CREATOR = new Parcelable.Creator<PDFDocumentClosedEvent>() {
        @Override
        public PDFDocumentClosedEvent createFromParcel(Parcel source) {
            return new PDFDocumentClosedEvent(source);
        }

        @Override
        public PDFDocumentClosedEvent[] newArray(int size) {
            return new PDFDocumentClosedEvent[size];
        }
    };
}
