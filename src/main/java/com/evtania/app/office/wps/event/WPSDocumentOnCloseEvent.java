/*
 * Parcelable event that holds the path of a document being closed. writeToParcel stores the path
 * as one string, and the Parcel constructor, reached through CREATOR, reads it back, so a null
 * path comes back as null.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnCloseEvent implements Parcelable {
    private String path;

    public WPSDocumentOnCloseEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    protected WPSDocumentOnCloseEvent(Parcel in) {
        // Must read exactly what writeToParcel wrote: one string.
        this.path = in.readString();
    }

    public static final Creator<WPSDocumentOnCloseEvent> CREATOR = new Creator<WPSDocumentOnCloseEvent>() {
        @Override
        public WPSDocumentOnCloseEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnCloseEvent(source);
        }

        @Override
        public WPSDocumentOnCloseEvent[] newArray(int size) {
            return new WPSDocumentOnCloseEvent[size];
        }
    };
}
