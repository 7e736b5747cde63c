/*
 * Wraps a single DefaultNavigationTabCreator in a Parcelable so it can travel as an event argument
 * in reply to a tab query. The creator can be set through the constructor or through the setter,
 * and a null creator round-trips as null.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.DefaultNavigationTabCreator;

public class PDFNavTabResponseUserDefined implements Parcelable {
    private DefaultNavigationTabCreator navigationTabCreator;

    public PDFNavTabResponseUserDefined() {
    }

    public void setNavigationTabCreator(DefaultNavigationTabCreator navigationTabCreator) {
        this.navigationTabCreator = navigationTabCreator;
    }

    public DefaultNavigationTabCreator getNavigationTabCreator() {
        return navigationTabCreator;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator must itself be Parcelable; this is the only value written, so the Parcel
        // constructor reads exactly one parcelable back.
        dest.writeParcelable(this.navigationTabCreator, flags);
    }

    public PDFNavTabResponseUserDefined(DefaultNavigationTabCreator navigationTabCreator) {
        this.navigationTabCreator = navigationTabCreator;
    }

    protected PDFNavTabResponseUserDefined(Parcel in) {
        // The DefaultNavigationTabCreator class loader is passed so readParcelable can resolve the
        // stored class.
        this.navigationTabCreator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFNavTabResponseUserDefined> CREATOR = new Parcelable.Creator<PDFNavTabResponseUserDefined>() {
        @Override
        public PDFNavTabResponseUserDefined createFromParcel(Parcel source) {
            return new PDFNavTabResponseUserDefined(source);
        }

        @Override
        public PDFNavTabResponseUserDefined[] newArray(int size) {
            return new PDFNavTabResponseUserDefined[size];
        }
    };
}
