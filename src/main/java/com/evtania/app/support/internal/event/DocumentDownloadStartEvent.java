/*
 * Immutable Parcelable event that carries one file name string.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadStartEvent implements Parcelable {
    /**
     * Final and set only by a constructor; no setter exists, so the name cannot change after the
     * event is created.
     */
    private final String fileName;

    public DocumentDownloadStartEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
    }

    protected DocumentDownloadStartEvent(Parcel in) {
        // Reads back the one string that writeToParcel wrote, and a null name stays null.
        this.fileName = in.readString();
    }

    public static final Parcelable.Creator<DocumentDownloadStartEvent> CREATOR = new Parcelable.Creator<DocumentDownloadStartEvent>() {
        @Override
        public DocumentDownloadStartEvent createFromParcel(Parcel source) {
            return new DocumentDownloadStartEvent(source);
        }

        @Override
        public DocumentDownloadStartEvent[] newArray(int size) {
            return new DocumentDownloadStartEvent[size];
        }
    };
}
