/*
 * Wraps one int, fixed at construction, so it can be sent as Parcelable data; it is written with
 * writeInt and read back in the Parcel constructor.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegerParcelable implements Parcelable {
    private final int value;

    public IntegerParcelable(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    /**
     * Reads exactly the one int that writeToParcel wrote; any field added later must be written
     * and read in the same order.
     */
    protected IntegerParcelable(Parcel in) {
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<IntegerParcelable> CREATOR = new Parcelable.Creator<IntegerParcelable>() {
        @Override
        public IntegerParcelable createFromParcel(Parcel source) {
            return new IntegerParcelable(source);
        }

        @Override
        public IntegerParcelable[] newArray(int size) {
            return new IntegerParcelable[size];
        }
    };
}
