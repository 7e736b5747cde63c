/*
 * Holds stamp items grouped in a map from an Integer key to a SparseArray of PDFStampItem.
 * Parceling writes the number of entries, then each key as a boxed value followed by its sparse
 * array. The protected constructor reads that many pairs back into a HashMap.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.evtania.app.pdf.PDFStampItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目中所有印章信息
 */
public class PDFStampsRetrievedEvent implements Parcelable {

    /**
     * Starts as an empty ArrayMap, but is a HashMap after unparceling. Code must not rely on the
     * map's concrete type or its iteration order.
     */
    private Map<Integer, SparseArray<PDFStampItem>> stamps = new ArrayMap<>();

    public PDFStampsRetrievedEvent() {
    }

    public Map<Integer, SparseArray<PDFStampItem>> getStamps() {
        return stamps;
    }

    public void setStamps(Map<Integer, SparseArray<PDFStampItem>> stamps) {
        this.stamps = stamps;
    }

    public static final Creator<PDFStampsRetrievedEvent> CREATOR = new Creator<PDFStampsRetrievedEvent>() {
        @Override
        public PDFStampsRetrievedEvent createFromParcel(Parcel in) {
            return new PDFStampsRetrievedEvent(in);
        }

        @Override
        public PDFStampsRetrievedEvent[] newArray(int size) {
            return new PDFStampsRetrievedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The count goes first so the reader knows how many key and array pairs follow. stamps
        // must not be null at this point.
        parcel.writeInt(this.stamps.size());

        for (Map.Entry<Integer, SparseArray<PDFStampItem>> entry : this.stamps.entrySet()) {
            parcel.writeValue(entry.getKey());
            parcel.writeSparseArray(entry.getValue());
        }
    }

    protected PDFStampsRetrievedEvent(Parcel in) {

        int stampArrayMapSize = in.readInt();
        // Presizes the map to the count that was written, for example 3 entries for three keys.
        this.stamps = new HashMap<>(stampArrayMapSize);

        for (int i = 0; i < stampArrayMapSize; ++i) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            // Uses PDFStampItem's class loader so that each item in the sparse array can be
            // rebuilt.
            SparseArray value = in.readSparseArray(PDFStampItem.class.getClassLoader());
            this.stamps.put(key, value);
        }

    }
}
