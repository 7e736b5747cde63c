/*
 * Carries whether the navigation tab area is expanded, as a Parcelable boolean that the setter can
 * change after construction.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewNavTabExpandEvent implements Parcelable {
    private boolean expanded;

    public PDFViewNavTabExpandEvent(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void logExpandState(){
        String status = expanded ? "打开" : "关闭";
        String msg = "导航菜单" + status;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true, so only the order of writes and reads has to match.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    protected PDFViewNavTabExpandEvent(Parcel in) {
        this.expanded = in.readByte() != 0;
    }

    /**
     * Each createFromParcel call builds a fresh instance through the protected parcel constructor.
     */
    public static final Creator<PDFViewNavTabExpandEvent> CREATOR = new Creator<PDFViewNavTabExpandEvent>() {
        @Override
        public PDFViewNavTabExpandEvent createFromParcel(Parcel source) {
            return new PDFViewNavTabExpandEvent(source);
        }

        @Override
        public PDFViewNavTabExpandEvent[] newArray(int size) {
            return new PDFViewNavTabExpandEvent[size];
        }
    };
}
