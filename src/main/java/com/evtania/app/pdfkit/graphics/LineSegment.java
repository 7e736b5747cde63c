package com.evtania.app.pdfkit.graphics;

import android.graphics.PointF;

public class LineSegment {
    private PointF start;
    private PointF end;

    public LineSegment(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     * The end is left null; set it with setEnd before calling intersect, which reads both ends.
     */
    public LineSegment(float x, float y) {
        this(new PointF(x, y), null);
    }

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    /**
     * Returns the crossing point of the two segments, or null when they are parallel or the point
     * lies outside them. Both segments need start and end set.
     */
    public PointF intersect(LineSegment other) {
        float x1 = start.x;
        float y1 = start.y;
        float x2 = end.x;
        float y2 = end.y;
        float x3 = other.start.x;
        float y3 = other.start.y;
        float x4 = other.end.x;
        float y4 = other.end.y;
        float x, y;

        float d  = ((x1-x2) * (y3-y4)) - ((y1-y2) * (x3-x4));
        // if d is zero, the lines are parallel and there is no intersection
        if (d == 0) return null;

        // get the x and y
        float pre  = (x1*y2 - y1*x2)
        , post = (x3*y4 - y3*x4);

        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives d=-8, pre=0, post=-4, so x=1 and y=1.
        x = ( pre * (x3-x4) - (x1-x2) * post ) / d;
        y = ( pre * (y3-y4) - (y1-y2) * post ) / d;

        // check if either line is vertical
        if (x3 == x4 && (y < Math.min(y3, y4) || y > Math.max(y3,y4))) return null;
        if (x1 == x2 && (y < Math.min(y1, y2) || y > Math.max(y1,y2))) return null;

        // check if the x coordinate is within both lines
        if ( x < Math.min(x1, x2) || x > Math.max(x1, x2) ||
             x < Math.min(x3, x4) || x > Math.max(x3, x4) ) return null;

        return new PointF(x,y);
    }

    public void setEnd(PointF end) {
        this.end = end;
    }
}
