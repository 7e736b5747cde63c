/*
 * Parcelable event reporting how a document save went: the path, whether it was saved, whether it
 * is ready, and any error. All fields are final and have no setters. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must keep the same order: path, error, saved, then ready.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnSaveEvent implements Parcelable {
    private final String path;
    private final Throwable error;

    private final boolean saved;
    private final boolean ready;

    public WPSDocumentOnSaveEvent(String path, boolean saved, boolean ready, Throwable error) {
        this.path = path;
        this.saved = saved;
        this.ready = ready;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeSerializable(this.error);
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(this.saved ? 1 : 0);
        dest.writeInt(this.ready ? 1 : 0);
    }

    protected WPSDocumentOnSaveEvent(Parcel in) {
        this.path = in.readString();
        this.error = (Throwable) in.readSerializable();
        // Only the value 1 counts as true, which matches what writeToParcel emits.
        this.saved = in.readInt() == 1;
        this.ready = in.readInt() == 1;
    }

    public static final Creator<WPSDocumentOnSaveEvent> CREATOR = new Creator<WPSDocumentOnSaveEvent>() {
        @Override
        public WPSDocumentOnSaveEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnSaveEvent(source);
        }

        @Override
        public WPSDocumentOnSaveEvent[] newArray(int size) {
            return new WPSDocumentOnSaveEvent[size];
        }
    };
}
