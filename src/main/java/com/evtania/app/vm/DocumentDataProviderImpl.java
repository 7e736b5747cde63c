/*
 * Names a document data provider with an integer id and passes it through an Android Parcel.
 * Equality and hashing rest on the name alone.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

@SuppressWarnings("ALL")
public class DocumentDataProviderImpl implements Parcelable {
    private int id;
    private String providerName;

    /**
     * Leaves id at 0, so toString gives, for example, "0 - " followed by the name.
     */
    public DocumentDataProviderImpl(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Only providerName is compared, so (1, "a") and (2, "a") are equal and collapse to one entry
     * in a HashSet; two null names are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentDataProviderImpl that = (DocumentDataProviderImpl) o;
        return Objects.equals(providerName, that.providerName);
    }

    public int getId() {
        return id;
    }

    /**
     * Hashes the same single field that equals compares, so equal objects land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(providerName);
    }

    @Override
    public String toString() {
        return id + " - " + providerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name, and the Parcel constructor reads them in that same
        // order.
        dest.writeInt(this.id);
        dest.writeString(this.providerName);
    }

    public DocumentDataProviderImpl(int id, String providerName) {
        this.id = id;
        this.providerName = providerName;
    }

    protected DocumentDataProviderImpl(Parcel in) {
        this.id = in.readInt();
        this.providerName = in.readString();
    }

    public static final Parcelable.Creator<DocumentDataProviderImpl> CREATOR = new Parcelable.Creator<DocumentDataProviderImpl>() {
        @Override
        public DocumentDataProviderImpl createFromParcel(Parcel source) {
            return new DocumentDataProviderImpl(source);
        }

        @Override
        public DocumentDataProviderImpl[] newArray(int size) {
            return new DocumentDataProviderImpl[size];
        }
    };
}
