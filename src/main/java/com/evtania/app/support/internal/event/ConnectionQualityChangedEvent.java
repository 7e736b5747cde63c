/*
 * Parcelable event that pairs a ConnectionQuality enum with an int value. The enum is written as
 * its ordinal, with -1 marking null, and the int follows it.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.networking.common.ConnectionQuality;

public class ConnectionQualityChangedEvent implements Parcelable {
    private ConnectionQuality quality;
    private int value;

    public ConnectionQualityChangedEvent() {}

    public int getValue() {
        return value;
    }

    public ConnectionQuality getQuality() {
        return quality;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setQuality(ConnectionQuality quality) {
        this.quality = quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal keeps the enum parcelable, and -1 stands for a null quality. Reordering the
        // ConnectionQuality constants changes which constant a given ordinal maps back to.
        dest.writeInt(this.quality == null ? -1 : this.quality.ordinal());
        dest.writeInt(this.value);
    }

    protected ConnectionQualityChangedEvent(Parcel in) {
        int tmpQuality = in.readInt();
        // Maps the ordinal back through values(), so an ordinal of 2 gives the third constant. An
        // ordinal outside the array throws ArrayIndexOutOfBoundsException.
        this.quality = tmpQuality == -1 ? null : ConnectionQuality.values()[tmpQuality];
        // Read second because writeToParcel writes the value after the quality.
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<ConnectionQualityChangedEvent> CREATOR =
            new Parcelable.Creator<ConnectionQualityChangedEvent>() {
                @Override
                public ConnectionQualityChangedEvent createFromParcel(Parcel source) {
                    return new ConnectionQualityChangedEvent(source);
                }

                @Override
                public ConnectionQualityChangedEvent[] newArray(int size) {
                    return new ConnectionQualityChangedEvent[size];
                }
            };
}
