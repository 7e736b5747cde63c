/*
 * Marks a request to show the outline. The public constructor sets its only field, the type, to
 * VIEW, and parceling keeps the type as an enum ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFPageOutlineViewEvent implements Parcelable {

    /**
     * Unlike the other outline events, the type here is a stored field, so an unparceled copy
     * restores whatever value was written.
     */
    private OutlineEventType type;

    public PDFPageOutlineViewEvent() {
        this.type = OutlineEventType.VIEW;
    }

    public OutlineEventType getType() {
        return type;
    }

    public static final Creator<PDFPageOutlineViewEvent> CREATOR = new Creator<PDFPageOutlineViewEvent>() {
        @Override
        public PDFPageOutlineViewEvent createFromParcel(Parcel in) {
            return new PDFPageOutlineViewEvent(in);
        }

        @Override
        public PDFPageOutlineViewEvent[] newArray(int size) {
            return new PDFPageOutlineViewEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes -1 for a null type and otherwise the ordinal, where VIEW is 2. Reordering the
        // OutlineEventType constants changes what stored ordinals decode to.
        parcel.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected PDFPageOutlineViewEvent(Parcel in) {
        int tmpType = in.readInt();
        // Maps -1 back to null, and uses any other value to index values() directly.
        this.type = tmpType == -1 ? null : OutlineEventType.values()[tmpType];
    }

}
