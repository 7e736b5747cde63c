/*
 * Carries the result of one finished upload as a Parcelable value: the local path, the file name
 * and the server's reply, each readable through a getter. It can travel in an Intent or Bundle
 * between components. writeToParcel and the protected Parcel constructor must keep the same field
 * order, because a Parcel is read back by position.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An upload has finished: the local path, the file name and the server's reply.
 */
public class DocumentUploadFinishedEvent implements Parcelable {
    private String path;
    private String fileName;
    private String response;

    public DocumentUploadFinishedEvent(String path, String fileName, String response) {
        this.path = path;
        this.fileName = fileName;
        this.response = response;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (path, fileName, response) must match the read order in the Parcel
        // constructor. If either side is reordered, the fields are silently swapped. Null strings
        // are kept, because writeString and readString carry null through.
        dest.writeString(this.path);
        dest.writeString(this.fileName);
        dest.writeString(this.response);
    }

    protected DocumentUploadFinishedEvent(Parcel in) {
        this.path = in.readString();
        this.fileName = in.readString();
        this.response = in.readString();
    }

    /**
     * Android's Parcel machinery looks up CREATOR by name to rebuild instances, so the field must
     * stay public static final.
     */
    public static final Creator<DocumentUploadFinishedEvent> CREATOR = new Creator<DocumentUploadFinishedEvent>() {
        @Override
        public DocumentUploadFinishedEvent createFromParcel(Parcel source) {
            return new DocumentUploadFinishedEvent(source);
        }

        @Override
        public DocumentUploadFinishedEvent[] newArray(int size) {
            return new DocumentUploadFinishedEvent[size];
        }
    };
}
