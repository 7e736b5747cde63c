/*
 * Parcelable record of a stamp deletion: the stamp data, the page index it was on and its image
 * id, with plain getters and setters and a fixed-order Parcel round trip.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

public class StampDeleteResult implements Parcelable {
    private PDFStampData stampData;
    private int pageIndex;
    private String imageId;

    /**
     * pageIndex stays 0 and the other fields stay null until their setters are called.
     */
    public StampDeleteResult() {
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getImageId() {
        return imageId;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is imageId, pageIndex, stampData; the Parcel constructor reads the same order, so
        // both places must change together.
        dest.writeString(this.imageId);
        dest.writeInt(this.pageIndex);
        dest.writeParcelable(this.stampData, flags);
    }

    protected StampDeleteResult(Parcel in) {
        this.imageId = in.readString();
        this.pageIndex = in.readInt();
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Parcelable.Creator<StampDeleteResult> CREATOR = new Parcelable.Creator<StampDeleteResult>() {
        @Override
        public StampDeleteResult createFromParcel(Parcel source) {
            return new StampDeleteResult(source);
        }

        @Override
        public StampDeleteResult[] newArray(int size) {
            return new StampDeleteResult[size];
        }
    };
}
