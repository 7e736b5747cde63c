/*
 * Groups copied line segments under a caller-supplied key and tests whether any segment of one
 * group crosses any segment of another, using LineSegment.intersection.
 */
package com.evtania.app.graphics;

import android.graphics.PointF;

import java.util.LinkedList;

public class Line<ID> {
    private LinkedList<LineSegment> segments = new LinkedList<>();
    private final ID key;

    public Line(ID key) {
        this.key = key;
    }

    /**
     * Stores fresh copies of both endpoints, so later changes to the caller's PointF objects do
     * not move this line; a null segment is ignored. Returns this so that calls can be chained.
     */
    public Line addSegment(LineSegment segment) {
        if(segment!=null) {
            PointF start = new PointF();
            PointF end = new PointF();
            start.set(segment.getStart());
            end.set(segment.getEnd());
            LineSegment innerSegment = new LineSegment(start, end);
            this.segments.add(innerSegment);
        }
        return this;
    }

    public void clear() {
        if(this.segments!=null
                && !this.segments.isEmpty()) {
            this.segments.clear();
        }
    }

    public ID getKey() {
        return key;
    }

    /**
     * Returns the live list, so changes made through it also change this line.
     */
    public LinkedList<LineSegment> getSegments() {
        return segments;
    }

    /**
     * Tests every pair of segments and stops at the first crossing; a null or empty other line
     * gives false.
     */
    public <CID extends ID> boolean intersects(Line<CID> line) {
        if(line!=null) {
            if(!line.getSegments().isEmpty()) {
                for ( LineSegment line1 : segments) {
                    for (LineSegment line2 : line.getSegments()) {
                        PointF intersection = line1.intersection(line2);
                        if(intersection!=null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public int size() {
        return this.segments==null ? -1 : segments.size();
    }

}
