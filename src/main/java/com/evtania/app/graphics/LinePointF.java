/*
 * Holds a 2D point with a float weight; both constructors copy the coordinates into the object's
 * own PointF rather than keeping the caller's point.
 */
package com.evtania.app.graphics;

import android.graphics.PointF;

public class LinePointF {

    public PointF point = new PointF(0,0);

    public float weight = 1f;

    public LinePointF(float x, float y, float weight) {
        this.point.x = x;
        this.point.y = y;
        this.weight = weight;
    }

    public LinePointF(PointF point, float weight) {
        this.point.x = point.x;
        this.point.y = point.y;
        this.weight = weight;
    }

    /**
     * Returns a separate instance with the same coordinates and weight.
     */
    public synchronized LinePointF copy() {
        return new LinePointF(point, weight);
    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }


    @Override
    public String toString() {
        return point.x + ", " + point.y + ", "
                + weight;
    }
}
