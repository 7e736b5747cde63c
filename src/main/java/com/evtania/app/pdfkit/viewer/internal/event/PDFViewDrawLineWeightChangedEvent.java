/*
 * Carries one float line weight for drawing as a Parcelable, so it can be flattened into a Parcel
 * and rebuilt. The float is written and read back unchanged, and the setter lets one instance be
 * reused with a new weight.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewDrawLineWeightChangedEvent implements Parcelable {
    private float lineWeight;

    public PDFViewDrawLineWeightChangedEvent(float lineWeight) {
        this.lineWeight = lineWeight;
    }

    public float getLineWeight() {
        return lineWeight;
    }

    public void setLineWeight(float lineWeight) {
        this.lineWeight = lineWeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.lineWeight);
    }

    protected PDFViewDrawLineWeightChangedEvent(Parcel in) {
        // Reads the single float that writeToParcel wrote. Any field added later must be written
        // and read in the same order.
        this.lineWeight = in.readFloat();
    }

    /**
     * Android finds this static field by name when unparcelling. newArray only allocates, leaving
     * each slot null.
     */
    public static final Creator<PDFViewDrawLineWeightChangedEvent> CREATOR = new Creator<PDFViewDrawLineWeightChangedEvent>() {
        @Override
        public PDFViewDrawLineWeightChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawLineWeightChangedEvent(source);
        }

        @Override
        public PDFViewDrawLineWeightChangedEvent[] newArray(int size) {
            return new PDFViewDrawLineWeightChangedEvent[size];
        }
    };
}
