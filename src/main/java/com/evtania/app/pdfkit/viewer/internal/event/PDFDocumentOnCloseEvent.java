/*
 * Records which EventSource constant led to a close request and writes it to an Android Parcel as
 * the enum ordinal. It has no setter, so the value is fixed once built.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentOnCloseEvent implements Parcelable {


    public PDFDocumentOnCloseEvent(EventSource source) {
        this.source = source;
    }

    private EventSource source;

    public EventSource getSource() {
        return source;
    }

    /**
     * Order matters, because NAV_CLOSE_BUTTON 0, OPTION_MENU_ITEM 1 and BACK_PRESSED 2 are the
     * values written to a Parcel.
     */
    public enum EventSource {
        NAV_CLOSE_BUTTON,
        OPTION_MENU_ITEM,
        BACK_PRESSED
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 encodes a null source.
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
    }

    protected PDFDocumentOnCloseEvent(Parcel in) {
        int tmpSource = in.readInt();
        // -1 decodes to null; for example, 2 decodes to BACK_PRESSED.
        this.source = tmpSource == -1 ? null : EventSource.values()[tmpSource];
    }

    public static final Parcelable.Creator<PDFDocumentOnCloseEvent> CREATOR = new Parcelable.Creator<PDFDocumentOnCloseEvent>() {
        @Override
        public PDFDocumentOnCloseEvent createFromParcel(Parcel source) {
            return new PDFDocumentOnCloseEvent(source);
        }

        @Override
        public PDFDocumentOnCloseEvent[] newArray(int size) {
            return new PDFDocumentOnCloseEvent[size];
        }
    };
}
