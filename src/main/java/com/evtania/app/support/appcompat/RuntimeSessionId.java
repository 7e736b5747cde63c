/*
 * Provides a fixed session id, "runtime", that reports itself as the same session as any other in
 * both loose and strict comparison, and that has no caller class. Only the id is parceled, so the
 * tag returns to -1 on each read, and destroy changes nothing.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class RuntimeSessionId implements SerializableSessionId {

    private String id = "runtime";
    private Object tag = -1;

    public RuntimeSessionId() {
    }

    @Override
    public boolean isSameSessionStrict(SerializableSessionId other) {
        // Returns true even for null or a SessionImpl, whereas SessionImpl accepts a
        // RuntimeSessionId only in its loose comparison.
        return true;
    }

    @Override
    public Class getCallerClass() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Mixes the tag into the id's hash, so setTag changes the hash code; both id and tag must
        // be non-null here.
        result = 31 * result + tag.hashCode();
        return result;
    }

    @Override
    public boolean isSameSession(SerializableSessionId other) {
        return true;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    protected RuntimeSessionId(Parcel in) {
        this.id = in.readString();
        this.tag = -1;
    }

    public static final Parcelable.Creator<RuntimeSessionId> CREATOR = new Parcelable.Creator<RuntimeSessionId>() {
        @Override
        public RuntimeSessionId createFromParcel(Parcel source) {
            return new RuntimeSessionId(source);
        }

        @Override
        public RuntimeSessionId[] newArray(int size) {
            return new RuntimeSessionId[size];
        }
    };
}
