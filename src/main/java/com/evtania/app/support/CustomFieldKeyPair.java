/*
 * Holds a key, a value and a title that can cross component boundaries as a Parcel or through Java
 * serialization; writeToParcel and the Parcel constructor share the order key, value, title.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One custom field: its key, its value (sent as the field's value or header value) and a title
 * (the display text, the value itself when none is given).
 */
public class CustomFieldKeyPair implements Parcelable, Serializable {

    private String key;
    private String value;
    private String title;

    public CustomFieldKeyPair(String key, String value) {
        this(key, value, value);
    }

    public CustomFieldKeyPair(String key, String value, String title) {
        this.key = key;
        this.value = value;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public CustomFieldKeyPair copy() {
        // Returns a new object holding the same three string references; strings are immutable, so
        // this is enough for an independent pair.
        return new CustomFieldKeyPair(key, value, title);
    }

    @Override
    public String toString() {
        // The title is appended only when it is non-null and differs from the value, e.g. key a,
        // value 1 and title One give a=1 (One), while title 1 gives a=1.
        return key + "=" + value + (title != null && !title.equals(value) ? " (" + title + ")" : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.title);
    }

    protected CustomFieldKeyPair(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.title = in.readString();
    }

    /**
     * Parcel rebuilds pairs through this static field, reading in the same order writeToParcel
     * wrote.
     */
    public static final Creator<CustomFieldKeyPair> CREATOR = new Creator<CustomFieldKeyPair>() {
        @Override
        public CustomFieldKeyPair createFromParcel(Parcel source) {
            return new CustomFieldKeyPair(source);
        }

        @Override
        public CustomFieldKeyPair[] newArray(int size) {
            return new CustomFieldKeyPair[size];
        }
    };
}
