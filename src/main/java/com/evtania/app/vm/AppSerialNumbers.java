package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The serial numbers an app activates with: the product name, the PDF (main) serial number and
 * the WPS serial number. Stored as one row of rhmo_serial_number.
 */
public class AppSerialNumbers implements Parcelable {

    private String product;
    private String serialNumber;
    private String wpsSerialNumber;

    public AppSerialNumbers() {
    }

    public AppSerialNumbers(String product, String serialNumber, String wpsSerialNumber) {
        this.product = product;
        this.serialNumber = serialNumber;
        this.wpsSerialNumber = wpsSerialNumber;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * @return the PDF (main) serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setPdfSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWpsSerialNumber() {
        return wpsSerialNumber;
    }

    public void setWpsSerialNumber(String wpsSerialNumber) {
        this.wpsSerialNumber = wpsSerialNumber;
    }

    /**
     * @return the product name (a Product constant's name, e.g. "OFFICE_ENT")
     */
    public String getProductName() {
        return product;
    }

    /**
     * @return the secondary (WPS) serial number
     */
    public String getSecondarySerialNumber() {
        return wpsSerialNumber;
    }

    /**
     * @return the product the serials are for, which identifies the app
     */
    public String getAppId() {
        return product;
    }

    /**
     * @return the app's own (PDF, main) serial number
     */
    public String getAppName() {
        return serialNumber;
    }

    /**
     * Empty when neither serial number holds text.
     */
    public boolean isEmpty() {
        return isBlank(serialNumber) && isBlank(wpsSerialNumber);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppSerialNumbers)) {
            return false;
        }
        AppSerialNumbers that = (AppSerialNumbers) o;
        return same(product, that.product) && same(serialNumber, that.serialNumber)
                && same(wpsSerialNumber, that.wpsSerialNumber);
    }

    @Override
    public int hashCode() {
        int result = product != null ? product.hashCode() : 0;
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (wpsSerialNumber != null ? wpsSerialNumber.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product);
        dest.writeString(this.serialNumber);
        dest.writeString(this.wpsSerialNumber);
    }

    protected AppSerialNumbers(Parcel in) {
        this.product = in.readString();
        this.serialNumber = in.readString();
        this.wpsSerialNumber = in.readString();
    }

    public static final Creator<AppSerialNumbers> CREATOR = new Creator<AppSerialNumbers>() {
        @Override
        public AppSerialNumbers createFromParcel(Parcel source) {
            return new AppSerialNumbers(source);
        }

        @Override
        public AppSerialNumbers[] newArray(int size) {
            return new AppSerialNumbers[size];
        }
    };
}
