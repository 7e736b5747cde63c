/*
 * Records a stamp move as a start point and an end point, both final and set at construction. Each
 * point is parceled through Point's own Parcelable code, start first and then end. The protected
 * constructor reads them back in that order.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class PDFStampPositionChangedEvent implements Parcelable {

    /**
     * The getters return these points directly. Point is mutable, so a caller that changes a
     * returned point also changes this event.
     */
    private final Point startPoint;
    private final Point endPoint;

    public PDFStampPositionChangedEvent(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public static final Creator<PDFStampPositionChangedEvent> CREATOR = new Creator<PDFStampPositionChangedEvent>() {
        @Override
        public PDFStampPositionChangedEvent createFromParcel(Parcel in) {
            return new PDFStampPositionChangedEvent(in);
        }

        @Override
        public PDFStampPositionChangedEvent[] newArray(int size) {
            return new PDFStampPositionChangedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order matters: swapping these two writes would swap start and end on the receiving side.
        parcel.writeParcelable(startPoint, i);
        parcel.writeParcelable(endPoint, i);
    }

    protected PDFStampPositionChangedEvent(Parcel in) {
        startPoint = in.readParcelable(Point.class.getClassLoader());
        endPoint = in.readParcelable(Point.class.getClassLoader());
    }
}
