/*
 * Asks the thumbnail view to be shown, hidden, created or toggled, and carries that request as one
 * immutable enum value that can be parcelled.
 */
package com.evtania.app.pdfkit.viewer.internal.event.thumbnails;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFPageThumbnailsViewEvent implements Parcelable {
    /**
     * The constant order is part of the parcel format. Each value is written as its ordinal, so
     * TOGGLE travels as 3, and moving it would change its meaning on the reading side.
     */
    public enum Type {
        SHOW, HIDE, CREATE, TOGGLE
    }

    private final Type type;

    public PDFPageThumbnailsViewEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and read back as null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected PDFPageThumbnailsViewEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Parcelable.Creator<PDFPageThumbnailsViewEvent> CREATOR = new Parcelable.Creator<PDFPageThumbnailsViewEvent>() {
        @Override
        public PDFPageThumbnailsViewEvent createFromParcel(Parcel source) {
            return new PDFPageThumbnailsViewEvent(source);
        }

        @Override
        public PDFPageThumbnailsViewEvent[] newArray(int size) {
            return new PDFPageThumbnailsViewEvent[size];
        }
    };
}
