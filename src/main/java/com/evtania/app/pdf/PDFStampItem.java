/*
 * Wraps a PDFStampData with an index and a title so they travel together as one Parcelable. It
 * writes the index, then the title, then the nested stamp data, and reads them back in that same
 * order. The view interface's stamps callback receives these items grouped in SparseArrays inside
 * a map. toString prints the item as pretty-printed JSON through Gson, which leaves out the
 * stamp's transient image bytes.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@SuppressWarnings("unused")
public class PDFStampItem implements Parcelable {

    private int index;
    private String title;
    private PDFStampData stampData;

    public PDFStampItem() {
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.title);
        // The nested stamp data is written with its class name, and a null stampData comes back as
        // null.
        dest.writeParcelable(this.stampData, flags);
    }

    protected PDFStampItem(Parcel in) {
        this.index = in.readInt();
        this.title = in.readString();
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Creator<PDFStampItem> CREATOR = new Creator<PDFStampItem>() {
        @Override
        public PDFStampItem createFromParcel(Parcel source) {
            return new PDFStampItem(source);
        }

        @Override
        public PDFStampItem[] newArray(int size) {
            return new PDFStampItem[size];
        }
    };
}
