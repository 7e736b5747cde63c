/*
 * Carries the reason a license check failed, so it can travel to LicenseInputActivity inside an
 * Intent extra. It holds a single LicenseVerificationResult, which may be null, and turns it into
 * display text.
 */
package com.evtania.app.support.internal.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;

public class InvalidLicenseEvent implements Parcelable {

    /**
     * Null means the cause is unknown; getErrorMessage and the parcel format both handle that
     * case.
     */
    private final LicenseVerificationResult result;

    public InvalidLicenseEvent(LicenseVerificationResult result) {
        this.result = result;
    }

    public LicenseVerificationResult getResult() {
        return result;
    }

    /**
     * Uses the short form of the result when one is present, and otherwise falls back to a fixed
     * message.
     */
    public String getErrorMessage() {
        if (this.result != null) {
            return LicenseVerificationResult.toShortString(result);
        }
        return "未知的错误";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the enum ordinal, with -1 standing for null, so the reading side must use
        // the same enum declaration order.
        dest.writeInt(this.result == null ? -1 : this.result.ordinal());
    }

    protected InvalidLicenseEvent(Parcel in) {
        int tmpResult = in.readInt();
        // Maps the ordinal back by position: 2 becomes values()[2], and -1 becomes null. Any other
        // number outside the range throws ArrayIndexOutOfBoundsException.
        this.result = tmpResult == -1 ? null : LicenseVerificationResult.values()[tmpResult];
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild events and arrays of events
     * from a Parcel.
     */
    public static final Parcelable.Creator<InvalidLicenseEvent> CREATOR = new Parcelable.Creator<InvalidLicenseEvent>() {
        @Override
        public InvalidLicenseEvent createFromParcel(Parcel source) {
            return new InvalidLicenseEvent(source);
        }

        @Override
        public InvalidLicenseEvent[] newArray(int size) {
            return new InvalidLicenseEvent[size];
        }
    };
}
