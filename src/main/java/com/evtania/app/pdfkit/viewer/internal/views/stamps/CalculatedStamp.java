/*
 * Mutable value object holding where and how a stamp is placed (page, margin, scale, document
 * coordinates, width and height) together with the StrokesItem it comes from. Getters and setters
 * expose each field directly. The three public constructors fill only the source and, optionally,
 * the coordinates, so the other numbers stay at zero until set. Instances cross process or
 * component boundaries as Android Parcels.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

public class CalculatedStamp implements Parcelable{
    private int page;
    private int margin;
    private float scale;
    private int docX;
    private int docY;
    private int width;
    private int height;
    private StrokesItem source;

    public CalculatedStamp() {
    }

    public int getDocX() {
        return docX;
    }

    public int getDocY() {
        return docY;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getPage() {
        return page;
    }

    public float getScale() {
        return scale;
    }

    public StrokesItem getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public void setDocX(int docX) {
        this.docX = docX;
    }

    public void setDocY(int docY) {
        this.docY = docY;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSource(StrokesItem source) {
        this.source = source;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "CalculatedStamp{" +
                "page=" + page +
                ", margin=" + margin +
                ", scale=" + scale +
                ", docX=" + docX +
                ", docY=" + docY +
                ", width=" + width +
                ", height=" + height +
                ", source=" + source +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order: page, margin, scale, docX, docY, width, height,
        // then source. The Parcel constructor reads them back in exactly this order, so adding or
        // reordering a field means changing both places together.
        dest.writeInt(this.page);
        dest.writeInt(this.margin);
        dest.writeFloat(this.scale);
        dest.writeInt(this.docX);
        dest.writeInt(this.docY);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The source is written through its own Parcelable logic and may be null, in which case
        // the reader gets null back.
        dest.writeParcelable(this.source, flags);
    }

    public CalculatedStamp(StrokesItem source) {
        this.source = source;
    }

    public CalculatedStamp(int docX, int docY, StrokesItem source) {
        this.docX = docX;
        this.docY = docY;
        this.source = source;
    }

    protected CalculatedStamp(Parcel in) {
        this.page = in.readInt();
        this.margin = in.readInt();
        this.scale = in.readFloat();
        this.docX = in.readInt();
        this.docY = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // The StrokesItem class loader is passed so the framework can find that class when
        // rebuilding the nested object.
        this.source = in.readParcelable(StrokesItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<CalculatedStamp> CREATOR = new Parcelable.Creator<CalculatedStamp>() {
        @Override
        public CalculatedStamp createFromParcel(Parcel source) {
            // Called by the framework when unparceling; it delegates to the protected Parcel
            // constructor, which keeps the read order in one place.
            return new CalculatedStamp(source);
        }

        @Override
        public CalculatedStamp[] newArray(int size) {
            return new CalculatedStamp[size];
        }
    };
}
