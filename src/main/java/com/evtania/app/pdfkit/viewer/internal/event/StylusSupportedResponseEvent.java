/*
 * Carries one final boolean saying whether a stylus is supported, parcelled as a single byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class StylusSupportedResponseEvent implements Parcelable {
    private final boolean supported;
    public StylusSupportedResponseEvent(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True becomes byte 1 and false becomes byte 0. On reading, any nonzero byte is taken as
        // true.
        dest.writeByte(this.supported ? (byte) 1 : (byte) 0);
    }

    protected StylusSupportedResponseEvent(Parcel in) {
        this.supported = in.readByte() != 0;
    }

    public static final Creator<StylusSupportedResponseEvent> CREATOR = new Creator<StylusSupportedResponseEvent>() {
        @Override
        public StylusSupportedResponseEvent createFromParcel(Parcel source) {
            return new StylusSupportedResponseEvent(source);
        }

        @Override
        public StylusSupportedResponseEvent[] newArray(int size) {
            return new StylusSupportedResponseEvent[size];
        }
    };
}
