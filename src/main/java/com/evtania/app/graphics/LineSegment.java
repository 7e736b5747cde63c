/*
 * Stores a segment as two PointF endpoints and computes where it crosses another segment,
 * returning null for parallel, collinear or non-touching pairs.
 */
package com.evtania.app.graphics;

import android.graphics.PointF;

public class LineSegment {

    private PointF start;
    private PointF end;

    public LineSegment(float x0, float y0, float x1, float y1) {
        this(new PointF(x0, y0), new PointF(x1, y1));
    }

    // Segment with only a start point; the end is set later
    public LineSegment(float x0, float y0) {
        this(new PointF(x0, y0), null);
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

    public void setEnd(PointF end) {
        this.end = end;
    }

    /**
     * Both segments need a non-null end, because this reads end.x and end.y; the two-argument
     * float constructor leaves end null until setEnd is called.
     */
    public PointF intersection(LineSegment other) {

        float x1 = this.start.x, y1 = this.start.y;
        float x2 = this.end.x, y2 = this.end.y;
        float x3 = other.start.x, y3 = other.start.y;
        float x4 = other.end.x, y4 = other.end.y;

        // x is the 2D cross product of the two direction vectors and the shared denominator below.
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives x=-8, y=0 and z=-4, so px=(0-8)/-8=1 and
        // py=1, which is the crossing point (1,1).
        float x = (x2-x1)*(y4-y3)-(y2-y1)*(x4-x3);
        // 线段重合或平行
        if(x==0) {
            return null;
        }
        float y = x1*y2-y1*x2;
        float z = x3*y4-y3*x4;

        float px = ((x3-x4)*y - (x1-x2)*z) / x;
        float py = ((y3-y4)*y - (y1-y2)*z) / x;
        // 线段交点在线段之外
        if(x3==x4 && (py < Math.min(y1, y2) || py > Math.max(y1, y2)
                || py < Math.min(y3, y4) || py > Math.max(y3, y4))) {
            return null;
        }
        // A vertical segment has a single x value, so the x-range test below cannot reject points
        // beyond its ends; these checks compare py with the y-range instead.
        if(x1==x2 && (py < Math.min(y1, y2) || py > Math.max(y1, y2))) {
            return null;
        }
        boolean outside = px < Math.min(x1, x2)
                || px > Math.max(x1, x2)
                || px < Math.min(x3, x4)
                || px > Math.max(x3, x4);
        if(outside) {
            return null;
        }

        return new PointF(px, py);
    }

}
