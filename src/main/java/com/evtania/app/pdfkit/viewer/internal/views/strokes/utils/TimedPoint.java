/*
 * A 2D stylus sample with pressure and a millisecond timestamp, used to measure distance and speed
 * between samples; it is Parcelable, writing and reading its fields in one shared order.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Point structure
 */
public class TimedPoint implements Parcelable {
    public float x;
    public float y;
    public long timestamp;
    public float pressure;
    
    /**
     * Reads in the order writeToParcel writes (x, y, timestamp, pressure); changing only one side
     * shifts every later value.
     */
    protected TimedPoint(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        timestamp = in.readLong();
        pressure = in.readFloat();
    }
    
    public TimedPoint() {
    }

    public TimedPoint set(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        // Stamps the wall-clock time of this call, so speedFrom measures the time between two set
        // calls.
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    public float distanceTo(TimedPoint start) {
        double x_square = Math.pow(start.x - this.x, 2);
        double y_square = Math.pow(start.y - this.y, 2);
        return (float)Math.sqrt(x_square + y_square);
    }

    /**
     * Returns distance per millisecond, e.g. 10 units over 5 ms gives 2. Equal timestamps give
     * infinity or NaN, and both become 0; speed != speed holds only for NaN. A start stamped later
     * than this point gives a negative speed.
     */
    public float speedFrom(TimedPoint start) {
        float speed = this.distanceTo(start) / (this.timestamp - start.timestamp);
        return speed != speed || Float.isInfinite(speed) ? 0 : speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeLong(timestamp);
        dest.writeFloat(pressure);
    }
    public static final Parcelable.Creator<TimedPoint> CREATOR = new Parcelable.Creator<TimedPoint>() {
        @Override
        public TimedPoint createFromParcel(Parcel in) {
            return new TimedPoint(in);
        }

        @Override
        public TimedPoint[] newArray(int size) {
            return new TimedPoint[size];
        }
    };
}
