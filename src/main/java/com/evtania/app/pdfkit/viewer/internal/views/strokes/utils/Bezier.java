package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/**
 * Bezier class represents a cubic bezier by 4 control points.
 */
public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;
    public TimedPoint endPoint;

    /**
     * Set the 4 control points of the curve.
     *
     * @param s start point
     * @param c1 control point 1
     * @param c2 control point 2
     * @param e end point
     * @return Bezier curve instance, defined by provided control points
     */
    public Bezier set(TimedPoint s, TimedPoint c1, TimedPoint c2, TimedPoint e) {
        this.startPoint = s;
        this.controlPoint1 = c1;
        this.controlPoint2 = c2;
        this.endPoint = e;

        return this;
    }

    /**
     * Approximate length of a curve defined by 4 control points.
     *
     * @return approximate length of a curve
     */
    public float getLength() {
        // Sums the chord lengths between 11 samples at t = 0, 0.1, …, 1. Chords never exceed the
        // arc, so the result can only undershoot. A straight curve from (0,0) to (30,0) with its
        // controls on that line gives 30.
        double approximateLength = 0.0;
        float steps = 10;
        double prevXt = 0;
        double prevYt = 0;
        for (int step = 0; step <= steps; step++) {
            float t = (float) step / steps;

            double Xt = interpolate(t, startPoint.x, controlPoint1.x, controlPoint2.x, endPoint.x);
            double Yt = interpolate(t, startPoint.y, controlPoint1.y , controlPoint2.y, endPoint.y);

            // The t = 0 sample has no previous point, so only its coordinates are recorded.
            if (step > 0)
                approximateLength = (float) (approximateLength + Math.sqrt(((Xt-prevXt)*(Xt-prevXt)) + ((Yt-prevYt)*(Yt-prevYt))));

            prevXt = Xt;
            prevYt = Yt;
        }
        return (float) approximateLength;
    }

    /**
     * Approximate interpolated point of a curve based on a provided t-value [0, 1].
     * Use 4 control points for an approximation.
     *
     * @param t t-value represents a position on a curve (must be in a range of [0,1])
     * @param p0 start point
     * @param p1 control point 1
     * @param p2 control point 2
     * @param p3 end point
     * @return interpolated coordinate at t
     */
    public double interpolate(float t, float p0, float p1, float p2, float p3) {
        // Cubic Bernstein form. It returns p0 at t = 0 and p3 at t = 1, and at t = 0.5 gives (p0 +
        // 3·p1 + 3·p2 + p3) / 8.
        double tt = t;
        double mt = 1.0 - tt;
        return p0 * mt * mt * mt + p1 * 3.0 * mt * mt * tt +
                p2 * 3.0 * mt * tt * tt + p3 * t * t * t;
    }
}
