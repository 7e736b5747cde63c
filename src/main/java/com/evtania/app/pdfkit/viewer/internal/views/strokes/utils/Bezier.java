/*
 * Holds one cubic Bezier segment as four timed points, stored by reference, and estimates its arc
 * length by sampling the curve through interpolate, one axis at a time.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;
    public TimedPoint endPoint;
    
    public Bezier setPoints(TimedPoint s, TimedPoint c1, TimedPoint c2, TimedPoint e) {
        this.startPoint = s;
        this.controlPoint1 = c1;
        this.controlPoint2 = c2;
        this.endPoint = e;
        return this;
    }

    /*
     * Cubic bezier interpolation
     */
    public double interpolate(float t, float x1, float x2, float x3, float x4) {
        double u = 1.0 - t;
        return x1 * u * u * u
                + 3.0 * x2 * u * u * t
                + 3.0 * x3 * u * t * t
                + x4 * t * t * t;
    }
    
    /**
     * Sums 10 straight chords between 11 samples at t = 0, 0.1, …, 1, so a curved segment measures
     * slightly short; all four points must be set.
     */
    public float calculateLength() {
        int steps = 10;
        float length = 0;

        @SuppressWarnings("UnusedAssignment") double px = 0, py = 0;
        double cx = 0, cy = 0;

        for (int i = 0; i <= steps; i += 1) {
            float t = (float) i / steps;
            cx = interpolate(t, this.startPoint.x, this.controlPoint1.x, this.controlPoint2.x, this.endPoint.x);
            cy = interpolate(t, this.startPoint.y, this.controlPoint1.y, this.controlPoint2.y, this.endPoint.y);
            // The first sample has no predecessor, so the starting zeros in px and py never enter
            // a chord.
            if (i > 0) {
                double xDiff = cx - px;
                double yDiff = cy - py;
                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            px = cx;
            py = cy;
        }
        return length;
    }
}
