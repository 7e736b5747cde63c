/*
 * Announces that the data of a user-defined navigation tab has changed, with the affected tab as
 * its only payload. writeToParcel writes that one parcelable, the Parcel constructor reads it
 * back, and a null tab is kept as null.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public class UserDefinedTabDataChangedEvent implements Parcelable {
    private CustomNavigationTab.Tab tab;

    public UserDefinedTabDataChangedEvent(CustomNavigationTab.Tab tab) {
        this.tab = tab;
    }

    public CustomNavigationTab.Tab getTab() {
        return tab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tab, flags);
    }

    protected UserDefinedTabDataChangedEvent(Parcel in) {
        // The Tab class loader is passed so the tab's concrete class can be found when the event
        // is read on the receiving side.
        this.tab = in.readParcelable(CustomNavigationTab.Tab.class.getClassLoader());
    }

    public static final Creator<UserDefinedTabDataChangedEvent> CREATOR = new Creator<UserDefinedTabDataChangedEvent>() {
        @Override
        public UserDefinedTabDataChangedEvent createFromParcel(Parcel source) {
            return new UserDefinedTabDataChangedEvent(source);
        }

        @Override
        public UserDefinedTabDataChangedEvent[] newArray(int size) {
            return new UserDefinedTabDataChangedEvent[size];
        }
    };
}
