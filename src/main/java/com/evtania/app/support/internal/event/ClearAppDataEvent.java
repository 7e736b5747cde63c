/*
 * Parcelable event that carries a single string, which lets it travel in an intent extra or a
 * bundle.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ClearAppDataEvent implements Parcelable {

    private String data;

    public ClearAppDataEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, so the Parcel constructor must read exactly one string
        // back.
        dest.writeString(this.data);
    }

    /**
     * The no-argument form leaves data null; writeString and readString carry a null through the
     * parcel unchanged.
     */
    public ClearAppDataEvent() {
    }

    protected ClearAppDataEvent(Parcel in) {
        this.data = in.readString();
    }

    public static final Parcelable.Creator<ClearAppDataEvent> CREATOR = new Parcelable.Creator<ClearAppDataEvent>() {
        @Override
        public ClearAppDataEvent createFromParcel(Parcel source) {
            return new ClearAppDataEvent(source);
        }

        @Override
        public ClearAppDataEvent[] newArray(int size) {
            return new ClearAppDataEvent[size];
        }
    };
}
