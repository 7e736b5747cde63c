/*
 * Pairs a document path with a Throwable and can be written to and read from an Android Parcel.
 * The path goes in as a string and the error through Java serialization, in that order, and the
 * Parcel constructor reads them back in the same sequence.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentOpenFailedEvent implements Parcelable {

    private String documentPath;

    private Throwable error;

    /**
     * Leaves both fields null; the setters fill them in afterwards.
     */
    public PDFDocumentOpenFailedEvent() {
    }

    public PDFDocumentOpenFailedEvent(String documentPath, Throwable error) {
        this.documentPath = documentPath;
        this.error = error;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public Throwable getError() {
        return error;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentPath);
        // writeSerializable relies on Java serialization of the Throwable, so every object
        // reachable from it, including its cause, must also be serializable or the write throws.
        dest.writeSerializable(this.error);
    }

    protected PDFDocumentOpenFailedEvent(Parcel in) {
        this.documentPath = in.readString();
        // The cast is needed because readSerializable returns Serializable; a null written earlier
        // comes back as null.
        this.error = (Throwable) in.readSerializable();
    }

    public static final Parcelable.Creator<PDFDocumentOpenFailedEvent> CREATOR = new Parcelable.Creator<PDFDocumentOpenFailedEvent>() {
        @Override
        public PDFDocumentOpenFailedEvent createFromParcel(Parcel source) {
            return new PDFDocumentOpenFailedEvent(source);
        }

        @Override
        public PDFDocumentOpenFailedEvent[] newArray(int size) {
            return new PDFDocumentOpenFailedEvent[size];
        }
    };
}
