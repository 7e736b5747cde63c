/*
 * Describes a blank or divider gap in a tab's button row: it reports type SPACE and has no id,
 * title, icon or options, carrying only its kind, width and an enabled flag. Its parcel form is
 * the kind's ordinal, the width and the flag as one byte, read back by CREATOR in that order.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

/**
 * A gap between the buttons of a custom navigation tab, plain or with a divider line, of the given
 * width in pixels.
 */
public class SpaceActionButton implements CustomNavigationTab.ActionButton {

    public enum SpaceType {
        DEFAULT,
        DIVIDER
    }

    private final SpaceType spaceType;
    private final int spaceWidth;
    private boolean enabled = true;

    public SpaceActionButton(SpaceType spaceType, int spaceWidth) {
        // A null kind becomes DEFAULT, so spaceType is never null and writeToParcel can always
        // take its ordinal.
        this.spaceType = spaceType == null ? SpaceType.DEFAULT : spaceType;
        this.spaceWidth = spaceWidth;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public Type getType() {
        return Type.SPACE;
    }

    @Override
    public Options getOptions() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The kind travels as its ordinal, so reordering the SpaceType constants changes how
        // existing parcels are read.
        dest.writeInt(spaceType.ordinal());
        dest.writeInt(spaceWidth);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<SpaceActionButton> CREATOR = new Parcelable.Creator<SpaceActionButton>() {
        @Override
        public SpaceActionButton createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the first int read is the kind and
            // the second the width, matching writeToParcel.
            SpaceActionButton button = new SpaceActionButton(SpaceType.values()[source.readInt()], source.readInt());
            button.enabled = source.readByte() != 0;
            return button;
        }

        @Override
        public SpaceActionButton[] newArray(int size) {
            return new SpaceActionButton[size];
        }
    };
}
