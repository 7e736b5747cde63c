/*
 * Wraps one immutable Type value (NEXT, PREVIOUS or EXIT) and can travel through an Android Parcel
 * by writing the enum's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentContentSearchEvent implements Parcelable {

    /**
     * Final and set once, by either the public constructor or the Parcel constructor.
     */
    private final Type type;

    public PDFDocumentContentSearchEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Ordinals are what get parcelled: NEXT is 0, PREVIOUS 1, EXIT 2, so changing the order
     * changes decoding.
     */
    public enum Type {
        NEXT,
        PREVIOUS,
        EXIT,
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 encodes a null type, so it never collides with a real ordinal.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected PDFDocumentContentSearchEvent(Parcel in) {
        int tmpType = in.readInt();
        // Decodes -1 to null; for example, 1 decodes to PREVIOUS.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Parcelable.Creator<PDFDocumentContentSearchEvent> CREATOR = new Parcelable.Creator<PDFDocumentContentSearchEvent>() {
        @Override
        public PDFDocumentContentSearchEvent createFromParcel(Parcel source) {
            return new PDFDocumentContentSearchEvent(source);
        }

        @Override
        public PDFDocumentContentSearchEvent[] newArray(int size) {
            return new PDFDocumentContentSearchEvent[size];
        }
    };
}
