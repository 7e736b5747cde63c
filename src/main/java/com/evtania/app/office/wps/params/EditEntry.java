/*
 * Named on/off switch that is both Parcelable and Serializable. The name is fixed at construction,
 * but setEnabled can change the flag later, so an entry shared by several holders changes for all
 * of them. writeToParcel writes the name and then a flag byte. The private Parcel constructor,
 * reached through CREATOR, reads them in that order.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@Deprecated
public class EditEntry implements Parcelable, Serializable {
    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Renders as, for example, {AT_SAVE:true}.
        return "{" + name + ":" + enabled + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    public EditEntry(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    private EditEntry(Parcel in) {
        this.name = in.readString();
        // Any non-zero byte is read as enabled.
        this.enabled = in.readByte() != 0;
    }

    public static final Creator<EditEntry> CREATOR = new Creator<EditEntry>() {
        @Override
        public EditEntry createFromParcel(Parcel source) {
            return new EditEntry(source);
        }

        @Override
        public EditEntry[] newArray(int size) {
            return new EditEntry[size];
        }
    };
}
