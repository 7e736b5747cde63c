/*
 * Signals the read view mode. The no-argument constructor fixes the mode to ViewMode.READ, and
 * that value is the only thing parceled.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

public class PDFViewReadModeEvent implements PDFViewModeEvent, Parcelable {

    private ViewMode viewMode;

    public PDFViewReadModeEvent() {
        viewMode = ViewMode.READ;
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
        // The mode is stored as its ordinal, with -1 marking null. The parcel constructor maps it
        // back with ViewMode.values(), so both ends need the same ViewMode constant order.
        dest.writeInt(this.viewMode == null ? -1 : this.viewMode.ordinal());
    }

    protected PDFViewReadModeEvent(Parcel in) {
        int tmpViewMode = in.readInt();
        // An ordinal outside the range of ViewMode.values() makes this lookup throw
        // ArrayIndexOutOfBoundsException.
        this.viewMode = tmpViewMode == -1 ? null : ViewMode.values()[tmpViewMode];
    }

    public static final Parcelable.Creator<PDFViewReadModeEvent> CREATOR = new Parcelable.Creator<PDFViewReadModeEvent>() {
        @Override
        public PDFViewReadModeEvent createFromParcel(Parcel source) {
            return new PDFViewReadModeEvent(source);
        }

        @Override
        public PDFViewReadModeEvent[] newArray(int size) {
            return new PDFViewReadModeEvent[size];
        }
    };
}
