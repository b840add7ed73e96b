package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/**
 * This class aggregates given points and produces the SVG path element based on them.
 */

public class SvgPathBuilder {
    public static final Character MOVE_COMMAND = 'M';
    public static final Character CURVE_COMMAND = 'c';

    private final StringBuilder pathData;

    private final Integer strokeWidth;
    private final SvgPoint startPoint;
    private SvgPoint lastPoint;

    /**
     * Instantiate new SVG path
     *
     * @param startPoint the initial point
     * @param width stroke width
     */
    public SvgPathBuilder(SvgPoint startPoint, Integer width) {
        // The path is written as an absolute move to startPoint and then a single relative 'c'
        // command. Each curve appends three offset pairs that SVG reads as a repeated relative
        // curve.
        this.strokeWidth = width;
        this.startPoint = startPoint; // M in SVG
        this.lastPoint = startPoint;
        pathData = new StringBuilder();
        pathData.append(CURVE_COMMAND); // first curve c in SVG
    }

    public final SvgPoint getLastPoint() {
        return lastPoint;
    }

    public final Integer getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Generate the final path.
     *
     * @return assembled SVG path
     */
    @Override
    public String toString() {
        // Example: start (10,10) and one curve with c1 (12,10), c2 (14,12) and end (16,16) produce
        // <path stroke-width="w" d="M10,10c2,0 4,2 6,6 "/>.
        return "<path " +
                "stroke-width=\"" + strokeWidth + "\" " +
                "d=\"" + MOVE_COMMAND + startPoint + pathData + "\"/>";
    }

    /**
     * Make the given curve relative to the last point and creates relative SVG path from it.
     *
     * @param c1 control point 1
     * @param c2 control point 2
     * @param end, on which the curve ends
     */
    private String curveToString(SvgPoint c1, SvgPoint c2, SvgPoint end) {
        String curveSvgPath = c1.offsetFrom(lastPoint) + " " + c2.offsetFrom(lastPoint) + " " + end.offsetFrom(lastPoint) + " ";
        // an empty curve is skipped
        String zeroOffset = lastPoint.offsetFrom(lastPoint) + " ";
        if ((zeroOffset + zeroOffset + zeroOffset).equals(curveSvgPath)) {
            curveSvgPath = "";
        }
        return curveSvgPath;
    }

    /**
     * Add a curve to a current path.
     *
     * @param c1 control point 1
     * @param c2 control point 2
     * @param end, on which the curve ends
     */
    public SvgPathBuilder addCurve(SvgPoint c1, SvgPoint c2, SvgPoint end) {
        pathData.append(curveToString(c1, c2, end));
        // Advancing to end is required, because SVG measures the next repeated relative curve from
        // the previous curve's end point.
        this.lastPoint = end;

        return this;
    }
}
