/*
 * Builds one SVG path element from a start point and a chain of cubic curves. The constructor
 * opens a single relative curve command. Each curveTo appends three points measured from the
 * previous end point and then moves lastPoint to the new destination. toString wraps an absolute
 * move to the start point, the collected curve data and the stroke width into a path tag.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/*
 * Class that creates an SVG Path and populates it with Curves.
 */
public class SvgPathBuilder {
    public final static Character curveCommand = 'c';
    public final static Character moveCommand = 'M';
    private final Integer strokeWidth;
    private final SvgPoint startPoint;
    private final StringBuilder pathData;
    private SvgPoint lastPoint;

    public SvgPathBuilder(SvgPoint firstPoint, Integer strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.startPoint = firstPoint;
        this.lastPoint = firstPoint;
        this.pathData = new StringBuilder();

        // A single lowercase c serves every later curve, since SVG applies a command again to each
        // following set of coordinates.
        this.pathData.append(curveCommand);
    }

    public SvgPathBuilder curveTo(SvgPoint control1, SvgPoint control2, SvgPoint destPoint) {
        this.pathData.append(formatCurve(control1, control2, destPoint));
        // Updated only after formatting, because formatCurve measures all three points from the
        // previous end point.
        this.lastPoint = destPoint;
        return this;
    }

    private String formatCurve(SvgPoint ctrl1, SvgPoint ctrl2, SvgPoint dest) {
        String curveData = ctrl1.toRelativeCoordinates(this.lastPoint) + " "
                + ctrl2.toRelativeCoordinates(this.lastPoint) + " "
                + dest.toRelativeCoordinates(this.lastPoint) + " ";

        // A curve whose three points all format as 0,0 from lastPoint adds nothing to the path,
        // but lastPoint is still set to its destination.
        if ("0,0 0,0 0,0 ".equals(curveData))
            return "";
        return curveData;
    }

    public final SvgPoint getLastPoint() {
        return lastPoint;
    }

    public final Integer getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public String toString() {
        return "<path " +
                "stroke-width=\"" + this.strokeWidth + "\" " +
                "d=\"" + moveCommand + this.startPoint + this.pathData + "\"" +
                "/>";
    }
}
