/*
 * Holds the settings for one slice of a stamp image placed on a PDF page: page number and scale,
 * anchor point, head slice width, direction, vertical position, style and the bitmap itself.
 * Callers fill it through setters and check it with isValid before use. It can be passed between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class StampSlice implements Parcelable {

    public enum Position {
        TOP, CENTER, BOTTOM
    }

    public enum Direction {
        COUNTER_CLOCKWISE, CLOCKWISE
    }

    public enum Order {
        LEFT, RIGHT
    }

    public enum Style {
        /**
         * Each style carries a display name and an integer value. For both constants the value
         * equals the ordinal, but parceling writes the ordinal, not this value.
         */
        PAGING_STAMP("单侧骑缝章", 0), SYM_ON_SIDE("对称骑缝章", 1);

        private String typeName;
        private int typeValue;

        Style(String typeName, int typeValue) {
            this.typeName = typeName;
            this.typeValue = typeValue;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getTypeValue() {
            return typeValue;
        }
    }

    /**
     * Android's unmarshalling hook; createFromParcel hands the parcel to the protected constructor
     * below.
     */
    public static final Creator<StampSlice> CREATOR = new Creator<StampSlice>() {
        @Override
        public StampSlice createFromParcel(Parcel in) {
            return new StampSlice(in);
        }

        @Override
        public StampSlice[] newArray(int size) {
            return new StampSlice[size];
        }
    };
    private float mPageScale = 1.f;
    private int mPageNumber = 0;
    /**
     * Defaults to 5 and is not checked by isValid, so any int, including zero or a negative
     * number, is accepted.
     */
    private int mHeadSliceWidth = 5;
    /**
     * Starts null and isValid does not require it, so callers of getAnchor must handle null.
     */
    private PointF mAnchor;
    private Direction mDirection = Direction.CLOCKWISE;
    private Position mPosition = Position.CENTER;
    private Bitmap mBitmap;
    private Style mStyle = Style.PAGING_STAMP;

    public StampSlice() {
    }

    public Direction getDirection() {
        return mDirection;
    }

    public int getHeadSliceWidth() {
        return mHeadSliceWidth;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public float getPageScale() {
        return mPageScale;
    }

    public PointF getAnchor() {
        return mAnchor;
    }

    public Position getPosition() {
        return mPosition;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }


    public Style getStyle() {
        return mStyle;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public void setHeadSliceWidth(int headSliceWidth) {
        this.mHeadSliceWidth = headSliceWidth;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

    public void setPageScale(float pageScale) {
        this.mPageScale = pageScale;
    }

    public void setAnchor(PointF anchor) {
        this.mAnchor = anchor;
    }

    public void setPosition(Position position) {
        this.mPosition = position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setStyle(Style style) {
        this.mStyle = style;
    }

    @Override
    public String toString() {
        return "StampSlice{" +
                "mPageScale=" + mPageScale +
                "mHeadSliceWidth=" + mHeadSliceWidth +
                ", mDirection=" + mDirection +
                ", mPosition=" + mPosition +
                ", mStyle=" + mStyle +
                '}';
    }

    /**
     * Requires a nonzero page number, all three enums set, and a bitmap that exists and is not
     * recycled; anchor, scale and head slice width are not checked. A slice from the default
     * constructor fails here until a page number and bitmap are set, because mPageNumber starts at
     * 0.
     */
    public boolean isValid() {
        return mPageNumber != 0
                && mDirection != null
                && mPosition != null
                && mStyle != null
                && mBitmap != null && !mBitmap.isRecycled();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mPageScale);
        dest.writeInt(this.mPageNumber);
        dest.writeParcelable(this.mAnchor, flags);
        dest.writeInt(this.mHeadSliceWidth);
        // Enums are written as ordinals with -1 for null. For example, CLOCKWISE is written as 1
        // and read back as Direction.values()[1]. Reordering the enum constants changes which
        // value each number decodes to.
        dest.writeInt(this.mDirection == null ? -1 : this.mDirection.ordinal());
        dest.writeInt(this.mPosition == null ? -1 : this.mPosition.ordinal());
        dest.writeInt(this.mStyle == null ? -1 : this.mStyle.ordinal());
        dest.writeParcelable(this.mBitmap, flags);
    }

    protected StampSlice(Parcel in) {
        this.mPageScale = in.readFloat();
        this.mPageNumber = in.readInt();
        // A null anchor written by writeParcelable is read back as null.
        this.mAnchor = in.readParcelable(PointF.class.getClassLoader());
        this.mHeadSliceWidth = in.readInt();
        int tmpMDirection = in.readInt();
        // -1 restores null; any other number indexes values() directly, so an out-of-range number
        // throws ArrayIndexOutOfBoundsException.
        this.mDirection = tmpMDirection == -1 ? null : Direction.values()[tmpMDirection];
        int tmpMPosition = in.readInt();
        this.mPosition = tmpMPosition == -1 ? null : Position.values()[tmpMPosition];
        int tmpMStyle = in.readInt();
        this.mStyle = tmpMStyle == -1 ? null : Style.values()[tmpMStyle];
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }
}
