/*
 * Holds one license record as seven plain fields, filled through setters after the no-argument
 * constructor and carried between components either by Java serialization or by an Android Parcel.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must list the fields in the
 * same order: five strings, then two ints.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class AppLicense implements Serializable, Parcelable {

    private String version;
    private String serialNumber;
    private String corporation;
    /**
     * The expiration date and the verification value are kept as raw strings, and nothing here
     * parses or checks them.
     */
    private String expirationDate;
    private String verification;
    /**
     * Both counts are plain ints with no range check; a fresh instance holds 0 until
     * setFloatingValue or setFixedValue is called.
     */
    private int floatingValue;
    private int fixedValue;

    public AppLicense() {
    }

    public String getCorporation() {
        return corporation;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public int getFloatingValue() {
        return floatingValue;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVerification() {
        return verification;
    }

    public String getVersion() {
        return version;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFixedValue(int fixedValue) {
        this.fixedValue = fixedValue;
    }

    public void setFloatingValue(int floatingValue) {
        this.floatingValue = floatingValue;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside its quotes, for example version='null'.
        return "{" +
                "version='" + version + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", corporation='" + corporation + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", verification='" + verification + '\'' +
                ", floatingValue=" + floatingValue +
                ", fixedValue=" + fixedValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor, so a new field has to
        // be added at the same position in both.
        dest.writeString(this.version);
        dest.writeString(this.serialNumber);
        dest.writeString(this.corporation);
        dest.writeString(this.expirationDate);
        dest.writeString(this.verification);
        dest.writeInt(this.floatingValue);
        dest.writeInt(this.fixedValue);
    }

    /**
     * Rebuilds an instance by reading the values back in exactly the order writeToParcel wrote
     * them; any mismatch would shift every later field.
     */
    protected AppLicense(Parcel in) {
        this.version = in.readString();
        this.serialNumber = in.readString();
        this.corporation = in.readString();
        this.expirationDate = in.readString();
        this.verification = in.readString();
        this.floatingValue = in.readInt();
        this.fixedValue = in.readInt();
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel; newArray
     * only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<AppLicense> CREATOR = new Parcelable.Creator<AppLicense>() {
        @Override
        public AppLicense createFromParcel(Parcel source) {
            return new AppLicense(source);
        }

        @Override
        public AppLicense[] newArray(int size) {
            return new AppLicense[size];
        }
    };
}
