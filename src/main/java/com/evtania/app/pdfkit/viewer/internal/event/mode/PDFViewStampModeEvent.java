/*
 * Describes one stamp step, ENTER, EXIT, CLEAR or SAVE, and can carry a StrokesItem. The type is
 * fixed when the event is built, while the strokes item is attached later through setStrokesItem.
 * A sender must set the item before parceling, because writeToParcel captures whatever is present
 * at that moment.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

public class PDFViewStampModeEvent implements Parcelable {
    private final Type type;
    private StrokesItem strokesItem;

    public enum Type {
        ENTER, EXIT, CLEAR, SAVE
    }

    public PDFViewStampModeEvent(Type type) {
        // A null argument falls back to ENTER, so events made with this constructor always carry a
        // non-null type.
        this.type = type == null ? Type.ENTER : type;
    }

    public StrokesItem getStrokesItem() {
        return strokesItem;
    }

    public Type getType() {
        return type;
    }

    public void setStrokesItem(StrokesItem strokesItem) {
        this.strokesItem = strokesItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // When no StrokesItem was set, writeParcelable records a null marker and readParcelable
        // later returns null. The type int has to come first, because the parcel constructor reads
        // it before the item.
        dest.writeParcelable(this.strokesItem, flags);
    }

    protected PDFViewStampModeEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.strokesItem = in.readParcelable(StrokesItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFViewStampModeEvent> CREATOR = new Parcelable.Creator<PDFViewStampModeEvent>() {
        @Override
        public PDFViewStampModeEvent createFromParcel(Parcel source) {
            return new PDFViewStampModeEvent(source);
        }

        @Override
        public PDFViewStampModeEvent[] newArray(int size) {
            return new PDFViewStampModeEvent[size];
        }
    };
}
