/*
 * Names a destination path and an integer save mode for saving the drawing, packaged as a
 * Parcelable. The mode is a plain int, so nothing limits it to the four SAVE_MODE values. Both
 * constructors assign saveMode, so the SAVE_MODE_1 initializer never survives construction.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewDrawSaveEvent implements Parcelable {
    public static int SAVE_MODE_1 = 1;
    public static int SAVE_MODE_2 = 2;
    public static int SAVE_MODE_3 = 3;
    public static int SAVE_MODE_4 = 4;
    private int saveMode = SAVE_MODE_1;
    private String path;

    public PDFViewDrawSaveEvent(String path , int saveMode) {
        this.path = path;
        this.saveMode = saveMode;
    }

    public String getPath() {
        return path;
    }

    public int getSaveMode() {
        return saveMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Path is written before mode, and the parcel constructor reads them in that same order.
        // Swapping only one side would read the string data as the int. A null path is written and
        // read back as null.
        dest.writeString(this.path);
        dest.writeInt(this.saveMode);
    }

    protected PDFViewDrawSaveEvent(Parcel in) {
        this.path = in.readString();
        this.saveMode = in.readInt();
    }

    public static final Creator<PDFViewDrawSaveEvent> CREATOR = new Creator<PDFViewDrawSaveEvent>() {
        @Override
        public PDFViewDrawSaveEvent createFromParcel(Parcel source) {
            return new PDFViewDrawSaveEvent(source);
        }

        @Override
        public PDFViewDrawSaveEvent[] newArray(int size) {
            return new PDFViewDrawSaveEvent[size];
        }
    };
}
