/*
 * Holds one OEM customisation as a name and value pair of plain strings and passes it through an
 * Android Parcel.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OEM 定制
 */
@SuppressWarnings("ALL")
public class OEMTheme implements Parcelable {
    private String themeName;
    private String themeValue;

    /**
     * No null or empty check is made; both values are stored as given and written to the Parcel as
     * they are, null included.
     */
    public OEMTheme(String themeName, String themeValue) {
        this.themeName = themeName;
        this.themeValue = themeValue;
    }

    public String getThemeValue() {
        return themeValue;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeValue(String themeValue) {
        this.themeValue = themeValue;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before value, and the Parcel constructor reads them back in that order;
        // swapping one side would exchange the two strings.
        dest.writeString(this.themeName);
        dest.writeString(this.themeValue);
    }

    protected OEMTheme(Parcel in) {
        this.themeName = in.readString();
        this.themeValue = in.readString();
    }

    public static final Parcelable.Creator<OEMTheme> CREATOR = new Parcelable.Creator<OEMTheme>() {
        @Override
        public OEMTheme createFromParcel(Parcel source) {
            return new OEMTheme(source);
        }

        @Override
        public OEMTheme[] newArray(int size) {
            return new OEMTheme[size];
        }
    };
}
