/*
 * Parcelable event for a document that could not be opened, carrying its path, raw file type and
 * the error. The fields are final and set only in the constructors. writeToParcel emits the path,
 * the type ordinal and then the error as a Serializable. The Parcel constructor, reached through
 * CREATOR, consumes them in exactly that order.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenFailedEvent implements Parcelable {
    private final String path;
    private final Params.RawFileType fileType;
    private final Throwable error;

    public WPSDocumentOnOpenFailedEvent(String path, Params.RawFileType fileType, Throwable error) {
        this.path = path;
        this.fileType = fileType;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // -1 marks a missing file type; any other value is the enum ordinal.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeSerializable(this.error);
    }

    protected WPSDocumentOnOpenFailedEvent(Parcel in) {
        this.path = in.readString();
        int tmpFileType = in.readInt();
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        // readSerializable returns Object, so the cast restores the Throwable type, and a null
        // error comes back as null.
        this.error = (Throwable) in.readSerializable();
    }

    public static final Creator<WPSDocumentOnOpenFailedEvent> CREATOR = new Creator<WPSDocumentOnOpenFailedEvent>() {
        @Override
        public WPSDocumentOnOpenFailedEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnOpenFailedEvent(source);
        }

        @Override
        public WPSDocumentOnOpenFailedEvent[] newArray(int size) {
            return new WPSDocumentOnOpenFailedEvent[size];
        }
    };
}
