/*
 * Signals a switch to the content view mode. The no-argument constructor fixes the mode to
 * ViewMode.CONTENT, and parceling keeps only that value as an ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

public class PDFViewContentModeEvent implements PDFViewModeEvent, Parcelable {
    private ViewMode viewMode;

    public PDFViewContentModeEvent() {
        viewMode = ViewMode.CONTENT;
    }

    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, with -1 standing for null. The parcel constructor reverses
        // this through ViewMode.values(), so the ViewMode constant order must be the same where
        // the parcel is written and where it is read.
        dest.writeInt(this.viewMode == null ? -1 : this.viewMode.ordinal());
    }

    protected PDFViewContentModeEvent(Parcel in) {
        int tmpViewMode = in.readInt();
        this.viewMode = tmpViewMode == -1 ? null : ViewMode.values()[tmpViewMode];
    }

    public static final Parcelable.Creator<PDFViewContentModeEvent> CREATOR = new Parcelable.Creator<PDFViewContentModeEvent>() {
        @Override
        public PDFViewContentModeEvent createFromParcel(Parcel source) {
            return new PDFViewContentModeEvent(source);
        }

        @Override
        public PDFViewContentModeEvent[] newArray(int size) {
            return new PDFViewContentModeEvent[size];
        }
    };
}
