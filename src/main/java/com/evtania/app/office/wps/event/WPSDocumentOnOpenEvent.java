/*
 * Parcelable event for a document open, carrying its path, its raw file type and an optional
 * error. The fields are final and set once. writeToParcel writes the path, the type ordinal and
 * then the error. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenEvent implements Parcelable {
    private final String path;
    private final Params.RawFileType fileType;
    private final Throwable error;

    public WPSDocumentOnOpenEvent(String path, Params.RawFileType fileType, Throwable error) {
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
        // A null file type is encoded as -1, since ordinals start at 0. Otherwise the enum ordinal
        // is written; for example, the third constant goes out as 2.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeSerializable(this.error);
    }

    protected WPSDocumentOnOpenEvent(Parcel in) {
        this.path = in.readString();
        int tmpFileType = in.readInt();
        // Decoding relies on RawFileType declaring its constants in the same order on both ends,
        // and -1 maps back to null.
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        this.error = (Throwable) in.readSerializable();
    }

    public static final Creator<WPSDocumentOnOpenEvent> CREATOR = new Creator<WPSDocumentOnOpenEvent>() {
        @Override
        public WPSDocumentOnOpenEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnOpenEvent(source);
        }

        @Override
        public WPSDocumentOnOpenEvent[] newArray(int size) {
            return new WPSDocumentOnOpenEvent[size];
        }
    };
}
