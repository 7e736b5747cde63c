/*
 * Parcelable event that describes a failed download: an int error code, a description, a source
 * string and an optional Throwable cause. The code, description and source are final; only the
 * cause is not.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadFailedEvent implements Parcelable {
    private final int errorCode;
    private final String description;
    private final String source;
    private Throwable cause;

    public DocumentDownloadFailedEvent(int errorCode, String description, String source, Throwable cause) {
        this.errorCode = errorCode;
        this.description = description;
        this.source = source;
        this.cause = cause;
    }

    /**
     * Plain accessor for the stored cause. The class extends only Object, so this overrides
     * nothing.
     */
    public Throwable getCause() {
        return cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is code, source, description, cause. Source comes before description here,
        // unlike in the constructor's arguments, and the Parcel constructor reads them in this
        // same order.
        dest.writeInt(this.errorCode);
        dest.writeString(this.source);
        dest.writeString(this.description);
        // The cause goes through Java serialization, so every object it references must be
        // serializable for the write to succeed.
        dest.writeSerializable(this.cause);
    }

    protected DocumentDownloadFailedEvent(Parcel in) {
        this.errorCode = in.readInt();
        this.source = in.readString();
        this.description = in.readString();
        // Cast back to Throwable; a cause written as null comes back as null.
        this.cause = (Throwable) in.readSerializable();
    }

    public static final Parcelable.Creator<DocumentDownloadFailedEvent> CREATOR = new Parcelable.Creator<DocumentDownloadFailedEvent>() {
        @Override
        public DocumentDownloadFailedEvent createFromParcel(Parcel source) {
            return new DocumentDownloadFailedEvent(source);
        }

        @Override
        public DocumentDownloadFailedEvent[] newArray(int size) {
            return new DocumentDownloadFailedEvent[size];
        }
    };
}
