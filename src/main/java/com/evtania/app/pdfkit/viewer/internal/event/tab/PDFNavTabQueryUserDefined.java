/*
 * Carries a PDFSettings and a Params together as one Parcelable, so both can travel as an event
 * argument and be rebuilt on the other side. Either field may be null, because writeParcelable
 * records a null and the Parcel constructor reads it back as null.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.Params;

public class PDFNavTabQueryUserDefined implements Parcelable {
    private PDFSettings settings;
    private Params params;

    public PDFNavTabQueryUserDefined() {
    }

    public Params getParams() {
        return params;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Settings is written before params, and the Parcel constructor must read them in that
        // same order because a Parcel holds values in sequence with no field names.
        dest.writeParcelable(this.settings, flags);
        dest.writeParcelable(this.params, flags);
    }

    public PDFNavTabQueryUserDefined(PDFSettings settings, Params params) {
        this.settings = settings;
        this.params = params;
    }

    protected PDFNavTabQueryUserDefined(Parcel in) {
        // Each read passes the class loader of the declared field type, so the concrete class can
        // be found when the object is unparcelled.
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFNavTabQueryUserDefined> CREATOR = new Parcelable.Creator<PDFNavTabQueryUserDefined>() {
        @Override
        public PDFNavTabQueryUserDefined createFromParcel(Parcel source) {
            return new PDFNavTabQueryUserDefined(source);
        }

        @Override
        public PDFNavTabQueryUserDefined[] newArray(int size) {
            return new PDFNavTabQueryUserDefined[size];
        }
    };
}
