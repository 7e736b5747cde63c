/*
 * Carries a tag string in a Parcelable, fixed at construction and passed through the parcel
 * unchanged. A null tag survives the round trip as null.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class StylusSupportedRequest implements Parcelable {
    private String tag;

    public StylusSupportedRequest(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag is the only value written, so the reading constructor consumes exactly one
        // string.
        dest.writeString(this.tag);
    }

    protected StylusSupportedRequest(Parcel in) {
        this.tag = in.readString();
    }

    public static final Creator<StylusSupportedRequest> CREATOR = new Creator<StylusSupportedRequest>() {
        @Override
        public StylusSupportedRequest createFromParcel(Parcel source) {
            return new StylusSupportedRequest(source);
        }

        @Override
        public StylusSupportedRequest[] newArray(int size) {
            return new StylusSupportedRequest[size];
        }
    };
}
