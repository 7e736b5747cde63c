/*
 * Holds a width, height and icon value as plain ints and carries them across Android parcels. The
 * parcel constructor reads the three ints in the same order that writeToParcel writes them, so any
 * new field must be added at the same position in both.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class AssistiveTouchButtonSpecification implements Parcelable {
    /**
     * All three values start at 0 after the no-arg constructor, and the setters check no unit or
     * range.
     */
    private int width;
    private int height;
    private int icon;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }


    @Override
    public String toString() {
        return "AssistiveTouchButtonSpecification{" +
                "width=" + width +
                ", height=" + height +
                ", icon=" + icon +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order width, height, icon is the whole wire layout, with no version or length
        // marker, and createFromParcel depends on it exactly.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.icon);
    }

    public AssistiveTouchButtonSpecification() {
    }

    /**
     * Reached through CREATOR. A parcel written with another field order would load mismatched
     * values rather than fail.
     */
    protected AssistiveTouchButtonSpecification(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.icon = in.readInt();
    }

    public static final Parcelable.Creator<AssistiveTouchButtonSpecification> CREATOR = new Parcelable.Creator<AssistiveTouchButtonSpecification>() {
        @Override
        public AssistiveTouchButtonSpecification createFromParcel(Parcel source) {
            return new AssistiveTouchButtonSpecification(source);
        }

        @Override
        public AssistiveTouchButtonSpecification[] newArray(int size) {
            return new AssistiveTouchButtonSpecification[size];
        }
    };
}
