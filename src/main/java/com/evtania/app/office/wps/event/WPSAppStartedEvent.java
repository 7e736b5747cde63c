/*
 * Parcels a Params object so the app-started signal can be passed between Android components.
 * writeToParcel writes the single field, and CREATOR rebuilds it through the Parcel constructor,
 * which reads that same field back.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSAppStartedEvent implements Parcelable {

    private Params params;

    public WPSAppStartedEvent(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.params, flags);
    }

    protected WPSAppStartedEvent(Parcel in) {
        // Uses the Params class loader so the nested Parcelable can be resolved while it is
        // unparcelled.
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Creator<WPSAppStartedEvent> CREATOR = new Creator<WPSAppStartedEvent>() {
        @Override
        public WPSAppStartedEvent createFromParcel(Parcel source) {
            return new WPSAppStartedEvent(source);
        }

        @Override
        public WPSAppStartedEvent[] newArray(int size) {
            return new WPSAppStartedEvent[size];
        }
    };
}
