/*
 * Signals the read-only view mode. The no-argument constructor fixes the mode to
 * ViewMode.READ_ONLY, and parceling keeps just that value.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

public class PDFViewReadOnlyModeEvent implements PDFViewModeEvent, Parcelable {

    private ViewMode viewMode;

    public PDFViewReadOnlyModeEvent() {
        viewMode = ViewMode.READ_ONLY;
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
        // Written as the ordinal, with -1 for null, so the meaning of the int depends on the
        // ViewMode constant order at both ends. For example, if READ_ONLY is the third constant, 2
        // is written.
        dest.writeInt(this.viewMode == null ? -1 : this.viewMode.ordinal());
    }

    protected PDFViewReadOnlyModeEvent(Parcel in) {
        int tmpViewMode = in.readInt();
        // Any int other than -1 must index into ViewMode.values(); otherwise this line throws
        // ArrayIndexOutOfBoundsException.
        this.viewMode = tmpViewMode == -1 ? null : ViewMode.values()[tmpViewMode];
    }

    public static final Parcelable.Creator<PDFViewReadOnlyModeEvent> CREATOR = new Parcelable.Creator<PDFViewReadOnlyModeEvent>() {
        @Override
        public PDFViewReadOnlyModeEvent createFromParcel(Parcel source) {
            return new PDFViewReadOnlyModeEvent(source);
        }

        @Override
        public PDFViewReadOnlyModeEvent[] newArray(int size) {
            return new PDFViewReadOnlyModeEvent[size];
        }
    };
}
