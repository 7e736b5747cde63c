/*
 * Immutable Parcelable event that carries one error message string, so it can be placed in an
 * intent extra or a bundle.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadErrorEvent implements Parcelable {
    /**
     * Final, so the message set by a constructor or read from a parcel cannot change afterwards;
     * it may be null.
     */
    private final String errorMessage;

    public DocumentDownloadErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorMessage);
    }

    protected DocumentDownloadErrorEvent(Parcel in) {
        // Reads back the single string that writeToParcel wrote, and a null message comes back as
        // null.
        this.errorMessage = in.readString();
    }

    public static final Parcelable.Creator<DocumentDownloadErrorEvent> CREATOR = new Parcelable.Creator<DocumentDownloadErrorEvent>() {
        @Override
        public DocumentDownloadErrorEvent createFromParcel(Parcel source) {
            return new DocumentDownloadErrorEvent(source);
        }

        @Override
        public DocumentDownloadErrorEvent[] newArray(int size) {
            return new DocumentDownloadErrorEvent[size];
        }
    };
}
