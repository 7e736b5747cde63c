/*
 * Bundles a user name, a mode string and a PDFSettings for passing to the viewer as a Parcelable.
 * The setters replace null with defaults (a default user-name string, "Normal" mode, a fresh
 * PDFSettings), so values set through them are never null.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFParameters implements Parcelable {

    private String      userName = "用户";

    private String      mode = "Normal";
    private PDFSettings settings = new PDFSettings();

    public PDFParameters()  {    }

    public String getMode() {
        return mode;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public String getUserName() {
        return userName;
    }

    public void setMode(String mode) {
        this.mode = mode != null ? mode : "Normal";
    }

    /**
     * Deprecated alias that delegates to setMode, so it also turns null into "Normal".
     */
    @Deprecated
    public void setModeLegacy(String mode) {
        this.setMode(mode);
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings == null ? new PDFSettings() : settings;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "用户" : userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.mode);
        dest.writeParcelable(this.settings, flags);
    }

    /**
     * Assigns straight from the parcel, bypassing the setters, so their null defaults are not
     * applied here.
     */
    protected PDFParameters(Parcel in) {
        this.userName = in.readString();
        this.mode = in.readString();
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFParameters> CREATOR = new Parcelable.Creator<PDFParameters>() {
        @Override
        public PDFParameters createFromParcel(Parcel source) {
            return new PDFParameters(source);
        }

        @Override
        public PDFParameters[] newArray(int size) {
            return new PDFParameters[size];
        }
    };
}
