package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A document attached to the main one: its name (document id), title, address (the URL it is
 * downloaded from and saved back to), open mode and, once present on this device, its local path
 * (the description).
 */
public class Attachment implements Parcelable {

    private String name;
    private String title;
    private String address;
    private String mode;
    private String description;

    public Attachment(String name, String title, String address, String mode) {
        this.name = name;
        this.title = title;
        this.address = address;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Sets the local path of the attachment's file.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the local path of the attachment's file, once it is on this device.
     */
    public void setLocalPath(String localPath) {
        setDescription(localPath);
    }

    /**
     * @return the local path of the attachment's file, the file a save writes and uploads
     */
    public String getServerUrl() {
        return description;
    }

    /**
     * @return the URL the attachment is downloaded from (its address)
     */
    public String getDownloadUrl() {
        return address;
    }

    /**
     * @return the local file, or null while the attachment has no local path
     */
    public File getLocalFile() {
        return description != null ? new File(description) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Attachment)) {
            return false;
        }
        Attachment that = (Attachment) o;
        return (name == null ? that.name == null : name.equals(that.name))
                && (address == null ? that.address == null : address.equals(that.address));
    }

    @Override
    public int hashCode() {
        return 31 * (name != null ? name.hashCode() : 0) + (address != null ? address.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.mode);
        dest.writeString(this.description);
    }

    protected Attachment(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.address = in.readString();
        this.mode = in.readString();
        this.description = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
