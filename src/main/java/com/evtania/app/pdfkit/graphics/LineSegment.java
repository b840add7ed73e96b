/*
 * Stores a segment as two PointF ends and finds where it crosses another segment. intersect solves
 * the two infinite lines with cross products, then rejects a point that falls outside either
 * segment's bounds.
 */
package com.evtania.app.pdfkit.graphics;

import android.graphics.PointF;

public class LineSegment {

    private PointF start;
    private PointF end;

    public LineSegment(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    /**
     * The end stays null until setEnd supplies it.
     */
    public LineSegment(float startX, float startY) {
        this(new PointF(startX, startY), null);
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

    public PointF intersect(LineSegment other) {
        float p0_y = start.y;
        float p0_x = start.x;
        float p1_y = end.y;
        float p1_x = end.x;
        float p2_y = other.start.y;
        float p2_x = other.start.x;
        float p3_y = other.end.y;
        float p3_x = other.end.x;

        float s1_x, s1_y, s2_x, s2_y;

        s1_x = p0_x - p1_x;
        s1_y = p0_y - p1_y;
        s2_x = p2_x - p3_x;
        s2_y = p2_y - p3_y;

        // h1 and h2 are the 2D cross products of each segment's endpoints, the terms of the
        // line-line intersection formula.
        float h1 = p0_x * p1_y - p0_y * p1_x;
        float h2 = p2_x * p3_y - p2_y * p3_x;

        float div = (s1_x * s2_y - s2_x * s1_y);

        // A zero determinant means parallel or collinear lines, so even overlapping collinear
        // segments give null.
        if (div == 0) {
            return null; // lines are parallel
        }

        float x = s2_x * h1 - s1_x * h2;
        float y = s2_y * h1 - s1_y * h2;

        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives div -8 and x, y both -8 before dividing,
        // so the point is (1,1).
        x /= div;
        y /= div;

        // is p2P3 vertical
        if (p2_x == p3_x) {
            if (y < Math.min(p2_y, p3_y) || y > Math.max(p2_y, p3_y)) {
                return null; // intersection not on p2P3
            }
        }
        // is p0P1 vertical
        if (p0_x == p1_x) {
            if (y < Math.min(p0_y, p1_y) || y > Math.max(p0_y, p1_y)) {
                return null; // intersection not on p0P1
            }
        }
        // A vertical segment has one x value, so only the y checks above can place the point on
        // it; for other segments this x range suffices because the point already lies on both
        // lines.
        if (x < Math.min(p0_x, p1_x) || x > Math.max(p0_x, p1_x) ||
                x < Math.min(p2_x, p3_x) || x > Math.max(p2_x, p3_x)) {
            return null; // intersection not on p0P1 or p2P3
        }
        return new PointF(x, y); // already validated that x-values are within range
    }
}
