/*
 * Holds an identified polyline as a list of LineSegment copies, and tests whether any of its
 * segments crosses any segment of another line.
 */
package com.evtania.app.pdfkit.graphics;

import android.graphics.PointF;

import java.util.LinkedList;

public class Line<ID> {

    final private ID identifier;
    private LinkedList<LineSegment> segments = new LinkedList<>();

    public Line(ID identifier) {
        this.identifier = identifier;
    }

    /**
     * Both endpoints are copied, so later changes to the caller's segment or points leave this
     * line unchanged; a null segment is ignored, and the line is returned for chaining.
     */
    public Line addSegment(LineSegment segment) {
        if (segment != null) {
            PointF start = new PointF();
            PointF end = new PointF();
            start.set(segment.getStart());
            end.set(segment.getEnd());
            segments.add(new LineSegment(start, end));
        }
        return this;
    }

    public void clearSegments() {
        if (segments != null && !segments.isEmpty()) {
            segments.clear();
        }
    }

    public ID getIdentifier() {
        return identifier;
    }

    public LinkedList<LineSegment> getSegments() {
        return segments;
    }

    /**
     * Checks every pair of segments and stops at the first pair for which LineSegment.intersect
     * returns a point; a null or empty other line gives false.
     */
    public <CID extends ID> boolean intersects(Line<CID> line) {
        if (line == null || line.getSegments().isEmpty()) {
            return false;
        }
        for (LineSegment thisSegment : segments) {
            for (LineSegment thatSegment : line.getSegments()) {
                if (thisSegment.intersect(thatSegment) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getSegmentCount() {
        // Returns -1 only when the segment list is null.
        return segments != null ? segments.size() : -1;
    }
}
