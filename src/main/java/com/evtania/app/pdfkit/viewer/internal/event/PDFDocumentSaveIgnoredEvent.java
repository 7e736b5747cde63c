/*
 * Carries a code, a message and a document path across a Parcel as an immutable event;
 * writeToParcel and the Parcel constructor must keep the same field order (code, then message,
 * then path), and CREATOR rebuilds the event through that constructor.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存操作被忽略事件: a code, the reason and the path of the document.
 */
public class PDFDocumentSaveIgnoredEvent implements Parcelable {
    private final int code;
    private final String message;
    private final String path;

    public PDFDocumentSaveIgnoredEvent(int code, String message, String path) {
        this.code = code;
        this.message = message;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // Zero, because the event holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.path);
    }

    protected PDFDocumentSaveIgnoredEvent(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.path = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the event from a Parcel;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<PDFDocumentSaveIgnoredEvent> CREATOR = new Creator<PDFDocumentSaveIgnoredEvent>() {
        @Override
        public PDFDocumentSaveIgnoredEvent createFromParcel(Parcel source) {
            return new PDFDocumentSaveIgnoredEvent(source);
        }

        @Override
        public PDFDocumentSaveIgnoredEvent[] newArray(int size) {
            return new PDFDocumentSaveIgnoredEvent[size];
        }
    };
}
