/*
 * Describes an upload that has just begun: its task id, its title, the local file path and the
 * target URL, in a Parcelable value with read-only getters. writeToParcel writes the four strings
 * in a fixed order. The protected Parcel constructor, which CREATOR calls, reads them back in that
 * same order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An upload has started: its task id, the title (file name), the local file path and the upload URL.
 */
public class DocumentUploadStartEvent implements Parcelable {
    private String taskId;
    private String title;
    private String filePath;
    private String url;

    public DocumentUploadStartEvent(String taskId, String title, String filePath, String url) {
        this.taskId = taskId;
        this.title = title;
        this.filePath = filePath;
        this.url = url;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order taskId, title, filePath, url is the layout inside the Parcel, and the Parcel
        // constructor reads the same order. A new field must be added at the same position on both
        // sides.
        dest.writeString(this.taskId);
        dest.writeString(this.title);
        dest.writeString(this.filePath);
        dest.writeString(this.url);
    }

    protected DocumentUploadStartEvent(Parcel in) {
        this.taskId = in.readString();
        this.title = in.readString();
        this.filePath = in.readString();
        this.url = in.readString();
    }

    /**
     * The Parcelable machinery looks this field up by name. newArray only sizes the array, and
     * every element starts as null.
     */
    public static final Creator<DocumentUploadStartEvent> CREATOR = new Creator<DocumentUploadStartEvent>() {
        @Override
        public DocumentUploadStartEvent createFromParcel(Parcel source) {
            return new DocumentUploadStartEvent(source);
        }

        @Override
        public DocumentUploadStartEvent[] newArray(int size) {
            return new DocumentUploadStartEvent[size];
        }
    };
}
