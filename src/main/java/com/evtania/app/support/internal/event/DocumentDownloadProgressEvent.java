/*
 * Mutable Parcelable progress report that holds the amount downloaded and the total as two longs,
 * parceled in that order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadProgressEvent implements Parcelable {
    private long downloaded;
    /**
     * Nothing checks that downloaded stays at or below total, or that total is nonzero. A
     * percentage such as 512 of 2048, which gives 25, must be guarded against a zero total by the
     * reader.
     */
    private long total;

    public DocumentDownloadProgressEvent(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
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
        // Downloaded is written first, and the Parcel constructor reads the two longs back in this
        // order.
        dest.writeLong(this.downloaded);
        dest.writeLong(this.total);
    }

    /**
     * Both counts stay at zero until the setters are called.
     */
    public DocumentDownloadProgressEvent() {
    }

    protected DocumentDownloadProgressEvent(Parcel in) {
        this.downloaded = in.readLong();
        this.total = in.readLong();
    }

    public static final Parcelable.Creator<DocumentDownloadProgressEvent> CREATOR = new Parcelable.Creator<DocumentDownloadProgressEvent>() {
        @Override
        public DocumentDownloadProgressEvent createFromParcel(Parcel source) {
            return new DocumentDownloadProgressEvent(source);
        }

        @Override
        public DocumentDownloadProgressEvent[] newArray(int size) {
            return new DocumentDownloadProgressEvent[size];
        }
    };
}
