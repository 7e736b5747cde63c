/*
 * Result record for a stamp that has been added: the computed placement, an image id, a list of
 * labels, the PDF stamp data and a list of integer indices, all carried across Parcels. Both lists
 * start empty, so a fresh instance returns empty lists rather than null until a setter replaces
 * them. The getters hand out the live lists, so a caller that changes them changes this object
 * too.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

import java.util.ArrayList;

public class StampAddResult implements Parcelable {
    private CalculatedStamp stamp;
    private String imageId;
    private ArrayList<String> labels = new ArrayList<>();
    private PDFStampData stampData;
    private ArrayList<Integer> indices = new ArrayList<>();
    public StampAddResult() {
    }

    public CalculatedStamp getStamp() {
        return stamp;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    public String getImageId() {
        return imageId;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setStamp(CalculatedStamp stamp) {
        this.stamp = stamp;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is stamp, imageId, labels, indices, stampData, and the Parcel constructor
        // must read them back in the same order.
        dest.writeParcelable(this.stamp, flags);
        dest.writeString(this.imageId);
        dest.writeStringList(this.labels);
        dest.writeList(this.indices);
        dest.writeParcelable(this.stampData, flags);
    }

    protected StampAddResult(Parcel in) {
        this.stamp = in.readParcelable(CalculatedStamp.class.getClassLoader());
        this.imageId = in.readString();
        // A labels list that was null when written comes back as null here, not as an empty list.
        this.labels = in.createStringArrayList();
        // readList fills an existing list, so a new one is created first; the Integer class loader
        // lets it rebuild the boxed values.
        this.indices = new ArrayList<Integer>();
        in.readList(this.indices, Integer.class.getClassLoader());
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Parcelable.Creator<StampAddResult> CREATOR =
            new Parcelable.Creator<StampAddResult>() {
                @Override
                public StampAddResult createFromParcel(Parcel source) {
                    return new StampAddResult(source);
                }

                @Override
                public StampAddResult[] newArray(int size) {
                    return new StampAddResult[size];
                }
            };
}
