/*
 * Parcelable event that carries a SerializableSessionId, nested in the parcel as a Parcelable.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.appcompat.SerializableSessionId;

public class DocumentUploadCancelEvent implements Parcelable {
    /**
     * Null when the no-argument constructor is used and the setter is never called;
     * writeParcelable and readParcelable carry a null through.
     */
    private SerializableSessionId sessionId;

    public DocumentUploadCancelEvent() {}

    public SerializableSessionId getSessionId() {
        return sessionId;
    }

    public void setSessionId(SerializableSessionId sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id together with its class name so that readParcelable can rebuild it, and
        // passes the same flags down.
        dest.writeParcelable(this.sessionId, flags);
    }

    public DocumentUploadCancelEvent(SerializableSessionId sessionId) {
        this.sessionId = sessionId;
    }

    protected DocumentUploadCancelEvent(Parcel in) {
        // SerializableSessionId's class loader is used to find the id's Creator during
        // unparceling.
        this.sessionId = in.readParcelable(SerializableSessionId.class.getClassLoader());
    }

    public static final Parcelable.Creator<DocumentUploadCancelEvent> CREATOR = new Parcelable.Creator<DocumentUploadCancelEvent>() {
        @Override
        public DocumentUploadCancelEvent createFromParcel(Parcel source) {
            return new DocumentUploadCancelEvent(source);
        }

        @Override
        public DocumentUploadCancelEvent[] newArray(int size) {
            return new DocumentUploadCancelEvent[size];
        }
    };
}
