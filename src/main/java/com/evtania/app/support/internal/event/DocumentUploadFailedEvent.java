/*
 * Mutable Parcelable event that describes a failed upload: file name, upload id, int error code,
 * message and an optional Throwable cause. Every field has a getter and a setter, and the parcel
 * form writes the fields in declaration order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentUploadFailedEvent implements Parcelable {
    private String fileName;
    private String uploadId;
    private int errorCode;
    private String message;
    /**
     * Not final, so setCause can replace it after construction.
     */
    private Throwable cause;

    public DocumentUploadFailedEvent(String fileName, String uploadId, int errorCode, String message, Throwable cause) {
        this.fileName = fileName;
        this.uploadId = uploadId;
        this.errorCode = errorCode;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Plain accessor. The class extends only Object, so this is not Throwable.getCause.
     */
    public Throwable getCause() {
        return cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is file name, upload id, error code, message, cause. The Parcel constructor
        // must read in exactly this order, or values shift into the wrong fields.
        dest.writeString(this.fileName);
        dest.writeString(this.uploadId);
        dest.writeInt(this.errorCode);
        dest.writeString(this.message);
        // The cause uses Java serialization, so every object it references must be serializable
        // for the write to succeed.
        dest.writeSerializable(this.cause);
    }

    protected DocumentUploadFailedEvent(Parcel in) {
        this.fileName = in.readString();
        this.uploadId = in.readString();
        this.errorCode = in.readInt();
        this.message = in.readString();
        // A cause written as null comes back as null after the cast.
        this.cause = (Throwable) in.readSerializable();
    }

    public static final Parcelable.Creator<DocumentUploadFailedEvent> CREATOR = new Parcelable.Creator<DocumentUploadFailedEvent>() {
        @Override
        public DocumentUploadFailedEvent createFromParcel(Parcel source) {
            return new DocumentUploadFailedEvent(source);
        }

        @Override
        public DocumentUploadFailedEvent[] newArray(int size) {
            return new DocumentUploadFailedEvent[size];
        }
    };
}
