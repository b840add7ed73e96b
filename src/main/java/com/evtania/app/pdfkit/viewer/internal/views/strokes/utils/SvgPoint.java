package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

/**
 * A representation of a point with integer coordinates. Immutable.
 */
class SvgPoint {
    final Integer x;
    final Integer y;

    /**
     * Make a SVG point from a timed point by rounding it to integers.
     *
     * @param tp timed point used to extract x and y parameters
     */
    public SvgPoint(TimedPoint tp) {
        // Math.round on a float rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        this.x = Math.round(tp.x);
        this.y = Math.round(tp.y);
    }

    /**
     * @return coordinates separated by a comma.
     */
    public String formatCoordinates() {
        return this.x + "," + this.y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SvgPoint.class != o.getClass()) return false;

        SvgPoint svgPoint = (SvgPoint) o;

        // Equality and hashCode depend only on the two coordinates.
        if (!x.equals(svgPoint.x)) return false;
        return y.equals(svgPoint.y);
    }

    @Override
    public int hashCode() {
        int result = x.hashCode();
        result = 31 * result + y.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return this.formatCoordinates();
    }

    /**
     * Instantiate the point.
     */
    public SvgPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @param base reference point
     * @return relative position from the given one
     */
    public String offsetFrom(SvgPoint base) {
        // Example: (16,16).offsetFrom((10,10)) yields "6,6".
        return new SvgPoint(this.x - base.x, this.y - base.y).toString();
    }
}
