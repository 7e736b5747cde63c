/*
 * Describes an edit, delete or update of stamp content. The action type is fixed at construction,
 * while the stamp data, text and index are set afterwards. writeToParcel writes the type ordinal,
 * stamp data, index and content in that order, and the protected constructor reads them back in
 * the same sequence.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

/**
 * 手写编辑类事件。
 */
public class PDFStampContentEditEvent implements Parcelable {
    public enum Type {
        EDIT, DELETE, UPDATE
    }

    private Type type;
    private PDFStampData stampData;
    private String content;
    private int index;

    /**
     * Sets only the type. stampData and content stay null, and index stays 0, until their setters
     * run.
     */
    public PDFStampContentEditEvent(Type type) {
        this.type = type;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public Type getType() {
        return type;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static final Creator<PDFStampContentEditEvent> CREATOR = new Creator<PDFStampContentEditEvent>() {
        @Override
        public PDFStampContentEditEvent createFromParcel(Parcel in) {
            return new PDFStampContentEditEvent(in);
        }

        @Override
        public PDFStampContentEditEvent[] newArray(int size) {
            return new PDFStampContentEditEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null type is written as -1. Otherwise the ordinal is written: EDIT is 0, DELETE 1,
        // UPDATE 2. Reordering Type changes what stored ordinals decode to.
        parcel.writeInt(this.type == null ? -1 : this.type.ordinal());
        parcel.writeParcelable(this.stampData, i);
        parcel.writeInt(this.index);
        parcel.writeString(this.content);
    }

    protected PDFStampContentEditEvent(Parcel in) {
        int tmpType = in.readInt();
        // Turns -1 back into null, and uses any other value to index Type.values() directly.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.stampData = in.readParcelable(PDFStampData.class.getClassLoader());
        this.index = in.readInt();
        this.content = in.readString();
    }
}
