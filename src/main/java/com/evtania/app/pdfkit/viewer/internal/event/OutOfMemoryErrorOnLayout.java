/*
 * Carries a single message string and can be flattened into an Android Parcel and rebuilt from
 * one. writeToParcel and the Parcel constructor must stay in step, because that string is the only
 * value written.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class OutOfMemoryErrorOnLayout implements Parcelable {

    /**
     * May be null; Parcel.writeString and readString carry a null through unchanged.
     */
    private String message;

    public OutOfMemoryErrorOnLayout(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    /**
     * Reads back the one string that writeToParcel wrote.
     */
    protected OutOfMemoryErrorOnLayout(Parcel in) {
        this.message = in.readString();
    }

    /**
     * The Android runtime uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<OutOfMemoryErrorOnLayout> CREATOR = new Parcelable.Creator<OutOfMemoryErrorOnLayout>() {
        @Override
        public OutOfMemoryErrorOnLayout createFromParcel(Parcel source) {
            return new OutOfMemoryErrorOnLayout(source);
        }

        @Override
        public OutOfMemoryErrorOnLayout[] newArray(int size) {
            return new OutOfMemoryErrorOnLayout[size];
        }
    };
}
