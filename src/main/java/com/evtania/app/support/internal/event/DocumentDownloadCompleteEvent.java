/*
 * Parcelable event that describes a finished download: the File, any Parcelable payload, a name
 * and a success flag. The two public constructors differ only in whether they set success.
 * writeToParcel and the Parcel constructor handle the four fields in the same order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DocumentDownloadCompleteEvent implements Parcelable {
    private File file;
    private Parcelable payload;
    private String name;
    /**
     * Stays false with the three-argument constructor; only the four-argument constructor sets it.
     */
    private boolean success;

    public DocumentDownloadCompleteEvent(File file, Parcelable payload, String name) {
        this.file = file;
        this.payload = payload;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public Parcelable getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public boolean getSuccess() { return success;}

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // File is Serializable rather than Parcelable, so it goes through Java serialization here.
        dest.writeSerializable(this.file);
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.name);
        // The boolean is written as an int, 1 for true and 0 for false, and the reader treats only
        // 1 as true.
        dest.writeInt(this.success ? 1 : 0);
    }

    public DocumentDownloadCompleteEvent(File file, Parcelable payload, String name, boolean success) {
        this.file = file;
        this.payload = payload;
        this.name = name;
        this.success = success;
    }

    protected DocumentDownloadCompleteEvent(Parcel in) {
        this.file = (File) in.readSerializable();
        // This class's loader resolves the payload's concrete class, so that class must be
        // reachable from it.
        this.payload = in.readParcelable(DocumentDownloadCompleteEvent.class.getClassLoader());
        this.name = in.readString();
        this.success = in.readInt() == 1;
    }

    public static final Parcelable.Creator<DocumentDownloadCompleteEvent> CREATOR = new Parcelable.Creator<DocumentDownloadCompleteEvent>() {
        @Override
        public DocumentDownloadCompleteEvent createFromParcel(Parcel source) {
            return new DocumentDownloadCompleteEvent(source);
        }

        @Override
        public DocumentDownloadCompleteEvent[] newArray(int size) {
            return new DocumentDownloadCompleteEvent[size];
        }
    };
}
