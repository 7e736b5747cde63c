/*
 * Carries a single immutable float scale factor, copied into and out of a parcel with no clamping.
 * Zero, negative, NaN or infinite values all round-trip unchanged.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewPageScaledEvent implements Parcelable {
    private final float scale;

    public PDFViewPageScaledEvent(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeFloat and readFloat keep the exact bits, so a scale of 1.5f comes back as 1.5f.
        dest.writeFloat(this.scale);
    }

    protected PDFViewPageScaledEvent(Parcel in) {
        this.scale = in.readFloat();
    }

    public static final Creator<PDFViewPageScaledEvent> CREATOR = new Creator<PDFViewPageScaledEvent>() {
        @Override
        public PDFViewPageScaledEvent createFromParcel(Parcel source) {
            return new PDFViewPageScaledEvent(source);
        }

        @Override
        public PDFViewPageScaledEvent[] newArray(int size) {
            return new PDFViewPageScaledEvent[size];
        }
    };
}
