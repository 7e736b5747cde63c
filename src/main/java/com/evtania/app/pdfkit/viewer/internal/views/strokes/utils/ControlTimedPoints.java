/*
 * Carries the two inner control points of one cubic segment; setControlPoints stores both by
 * reference and returns this for chaining.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/*
 * Pair of control points.
 */
public class ControlTimedPoints {
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;

    public ControlTimedPoints setControlPoints(TimedPoint c1, TimedPoint c2) {
        this.controlPoint1 = c1;
        this.controlPoint2 = c2;
        return this;
    }
}
