/*
 * Holds a document's path, name and read-only flag, filled in through setters after the empty
 * constructor, and round-trips them through an Android Parcel. writeToParcel emits path, name,
 * then flag, and the Parcel constructor must read them in that exact order.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentOpenedEvent implements Parcelable {

    private String documentPath;
    private String documentName;
    private boolean readOnly;

    /**
     * Fields start as null, null and false until the setters run.
     */
    public PDFDocumentOpenedEvent() {
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public String getDocumentName() {
        return documentName;
    }

    public boolean getReadOnly() { return readOnly; }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentPath);
        dest.writeString(this.documentName);
        // The flag takes one byte, 1 for read-only and 0 otherwise.
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
    }

    protected PDFDocumentOpenedEvent(Parcel in) {
        this.documentPath = in.readString();
        this.documentName = in.readString();
        // Any nonzero byte reads as true.
        this.readOnly = in.readByte() != 0;
    }

    public static final Creator<PDFDocumentOpenedEvent> CREATOR = new Creator<PDFDocumentOpenedEvent>() {
        @Override
        public PDFDocumentOpenedEvent createFromParcel(Parcel source) {
            return new PDFDocumentOpenedEvent(source);
        }

        @Override
        public PDFDocumentOpenedEvent[] newArray(int size) {
            return new PDFDocumentOpenedEvent[size];
        }
    };
}
