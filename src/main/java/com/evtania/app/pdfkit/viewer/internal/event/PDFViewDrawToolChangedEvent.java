/*
 * Reports which input tool, finger or stylus, drawing should use, as a Parcelable holding one enum
 * value. The stylus factory maps a support flag to the tool: true gives STYLUS and false gives
 * FINGER.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewDrawToolChangedEvent implements Parcelable {
    public enum Type {
        FINGER,
        STYLUS;
    }


    private final Type tool;

    public PDFViewDrawToolChangedEvent(Type tool) {
        this.tool = tool;
    }

    public static PDFViewDrawToolChangedEvent stylus(boolean supported) {
        return new PDFViewDrawToolChangedEvent(supported ? Type.STYLUS : Type.FINGER);
    }

    public Type getTool() {
        return tool;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes into the parcel as its ordinal, with -1 standing for null. With the
        // current order FINGER is 0 and STYLUS is 1, so reordering the constants changes what
        // stored parcels decode to.
        dest.writeInt(this.tool == null ? -1 : this.tool.ordinal());
    }

    protected PDFViewDrawToolChangedEvent(Parcel in) {
        int tmpTool = in.readInt();
        // An ordinal outside 0..1 other than -1 makes the array index throw
        // ArrayIndexOutOfBoundsException rather than yield null.
        this.tool = tmpTool == -1 ? null : Type.values()[tmpTool];
    }

    public static final Creator<PDFViewDrawToolChangedEvent> CREATOR = new Creator<PDFViewDrawToolChangedEvent>() {
        @Override
        public PDFViewDrawToolChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawToolChangedEvent(source);
        }

        @Override
        public PDFViewDrawToolChangedEvent[] newArray(int size) {
            return new PDFViewDrawToolChangedEvent[size];
        }
    };
}
