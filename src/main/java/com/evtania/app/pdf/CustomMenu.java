/*
 * Holds a title, subtitle and integer icon for one menu entry and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor share one field order
 * (subtitle, title, icon), and CREATOR uses that constructor to rebuild an equal entry on the
 * receiving side.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomMenu implements Parcelable {

    private String subtitle;
    private String title;
    private int icon;

    /**
     * Takes title before subtitle, while the parcel order is subtitle before title, so the public
     * constructor's argument order tells you nothing about the parcel layout.
     */
    public CustomMenu(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subtitle);
        dest.writeString(this.title);
        dest.writeInt(this.icon);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing the order on only
     * one side would swap title and subtitle after a round trip.
     */
    protected CustomMenu(Parcel in) {
        this.subtitle = in.readString();
        this.title = in.readString();
        this.icon = in.readInt();
    }

    public static final Parcelable.Creator<CustomMenu> CREATOR = new Parcelable.Creator<CustomMenu>() {
        @Override
        public CustomMenu createFromParcel(Parcel source) {
            return new CustomMenu(source);
        }

        @Override
        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
