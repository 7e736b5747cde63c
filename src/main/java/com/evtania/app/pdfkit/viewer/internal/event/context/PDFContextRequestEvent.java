/*
 * Carries a request of one of the Type kinds together with an open Bundle of extra arguments, and
 * moves both through a Parcel. A sender builds it with a type, puts arguments into the bundle
 * returned by getExtras, then passes it on. The receiver switches on getType and reads the same
 * bundle.
 */
package com.evtania.app.pdfkit.viewer.internal.event.context;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PDFContextRequestEvent implements Parcelable {
    private Type type;
    /**
     * Created empty, so an event built by the public constructor never returns null from
     * getExtras, and callers add arguments to this one instance.
     */
    private Bundle extras = new Bundle();
    public enum Type {
        SAVE, CLOSE, SAVE_AS,
        SET_VIEW_MODE, SET_ORIENTATION,
        SHOW_THUMBNAILS, TOGGLE_ATTACHMENT_VIEW,
        SHOW_SEARCH_VIEW,
        SHOW_PRESET_SIGNATURES,
        SHOW_PEN_COLOR_SETTINGS, SHOW_PEN_WIDTH_SETTINGS,
        SELECT_NAVIGATION_TAB,
        SET_PEN_COLOR, SET_PEN_WIDTH,
        RETRIEVE_STAMPS
    }

    public PDFContextRequestEvent(Type type) {
        this.type = type;
    }

    public Bundle getExtras() {
        return extras;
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
        // The enum is stored by its ordinal, with -1 for null, so inserting or reordering Type
        // constants changes how a written parcel is read back; for example SAVE_AS is written as
        // 2.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeBundle(this.extras);
    }

    protected PDFContextRequestEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        // Read after the type int because that is the order writeToParcel uses. The class loader
        // lets the bundle rebuild custom Parcelable values placed in the extras.
        this.extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<PDFContextRequestEvent> CREATOR = new Parcelable.Creator<PDFContextRequestEvent>() {
        @Override
        public PDFContextRequestEvent createFromParcel(Parcel source) {
            return new PDFContextRequestEvent(source);
        }

        @Override
        public PDFContextRequestEvent[] newArray(int size) {
            return new PDFContextRequestEvent[size];
        }
    };
}
