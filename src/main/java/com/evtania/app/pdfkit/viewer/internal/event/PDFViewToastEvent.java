/*
 * Describes either showing a toast with a message and a duration, or hiding one. The constructor
 * chosen decides which: the message-and-duration one always sets SHOW. The no-argument one sets
 * HIDE and leaves message and duration null, so readers should check getType before using the
 * other fields.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFViewToastEvent implements Parcelable {
    public enum Duration {
        LONG,
        SHORT;
    }

    public enum Type {
        SHOW,
        HIDE;
    }

    private final Duration duration;
    private final String message;
    private final Type type;

    public PDFViewToastEvent(String message,Duration duration) {
        this.duration = duration;
        this.message = message;
        this.type = Type.SHOW;
    }

    public PDFViewToastEvent() {
        this.duration = null;
        this.message = null;
        this.type = Type.HIDE;
    }

    public Duration getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written first, then duration, then message, with each enum as its ordinal or -1
        // for null. A HIDE event therefore writes 1, -1 and a null string.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.duration == null ? -1 : this.duration.ordinal());
        dest.writeString(this.message);
    }

    protected PDFViewToastEvent(Parcel in) {
        int tmpType = in.readInt();
        // Reads follow the exact write order. An ordinal outside either enum's range throws
        // instead of becoming null.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        int tmpDuration = in.readInt();
        this.duration = tmpDuration == -1 ? null : Duration.values()[tmpDuration];
        this.message = in.readString();
    }

    public static final Creator<PDFViewToastEvent> CREATOR = new Creator<PDFViewToastEvent>() {
        @Override
        public PDFViewToastEvent createFromParcel(Parcel source) {
            return new PDFViewToastEvent(source);
        }

        @Override
        public PDFViewToastEvent[] newArray(int size) {
            return new PDFViewToastEvent[size];
        }
    };
}
