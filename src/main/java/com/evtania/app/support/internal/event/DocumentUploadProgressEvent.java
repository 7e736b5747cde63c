/*
 * Mutable Parcelable progress report that holds the amount uploaded and the total as two longs,
 * parceled in that order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentUploadProgressEvent implements Parcelable {
    private long uploaded;
    /**
     * Nothing checks that uploaded stays within total or that total is nonzero. For example, 300
     * of 1200 gives 25 percent, but a reader must guard against a zero total.
     */
    private long total;

    public DocumentUploadProgressEvent(long uploaded, long total) {
        this.uploaded = uploaded;
        this.total = total;
    }

    public long getUploaded() {
        return uploaded;
    }

    public long getTotal() {
        return total;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uploaded is written first, and the Parcel constructor reads the two longs back in this
        // same order.
        dest.writeLong(this.uploaded);
        dest.writeLong(this.total);
    }

    /**
     * Both counts start at zero until the setters are used.
     */
    public DocumentUploadProgressEvent() {
    }

    protected DocumentUploadProgressEvent(Parcel in) {
        this.uploaded = in.readLong();
        this.total = in.readLong();
    }

    public static final Parcelable.Creator<DocumentUploadProgressEvent> CREATOR = new Parcelable.Creator<DocumentUploadProgressEvent>() {
        @Override
        public DocumentUploadProgressEvent createFromParcel(Parcel source) {
            return new DocumentUploadProgressEvent(source);
        }

        @Override
        public DocumentUploadProgressEvent[] newArray(int size) {
            return new DocumentUploadProgressEvent[size];
        }
    };
}
