/*
 * Holds a polyline as an ordered list of segments tagged with an identifier, and tests whether two
 * lines cross by checking every segment pair with LineSegment.intersect. Each added segment is
 * stored as fresh PointF copies, so later changes to the caller's points do not alter the line.
 */
package com.evtania.app.pdfkit.graphics;

import android.graphics.PointF;

import java.util.LinkedList;

public class Line<ID> {

    private final ID lineId;
    private LinkedList<LineSegment> segments = new LinkedList<>();

    public Line(ID id) {
        this.lineId = id;
    }

    public void clear() {
        if (segments != null
                && !segments.isEmpty()) {
            segments.clear();
        }
    }

    public ID getLineId() {
        return lineId;
    }

    public LinkedList<LineSegment> getSegments() {
        return segments;
    }

    public int size() {
        return null != segments
                ? segments.size()
                : -1;
    }

    /**
     * Returns this Line so calls can be chained; a null segment is skipped without error.
     */
    public Line addSegment(LineSegment segment) {
        if(null != segment){
            PointF start = new PointF(), end = new PointF();
            start.set(segment.getStart());
            end.set(segment.getEnd());
            segments.add(new LineSegment(start, end));
        }
        return this;
    }

    /**
     * Stops at the first crossing pair; an empty receiver also yields false because the outer loop
     * never runs.
     */
    public <CID extends ID> boolean intersects(Line<CID> other) {
        if (null == other
                || other.getSegments().isEmpty()) {
            return false;
        }

        for (LineSegment seg1 : segments) {
            for (LineSegment seg2 : other.getSegments()) {
                if (seg1.intersect(seg2) != null) {
                    return true; // intersect points.
                }
            }
        }
        return false;
    }
}
