package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/**
 * A point of an SVG path, in whole pixels.
 */
public class SvgPoint {

    final Integer x;
    final Integer y;


    public SvgPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return "dx,dy" relative to the reference point
     */
    public String toRelativeCoordinates(final SvgPoint referencePoint) {
        return (x - referencePoint.x) + "," + (y - referencePoint.y);
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
