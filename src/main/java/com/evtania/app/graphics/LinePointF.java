package com.evtania.app.graphics;

/**
 * One point of a stroke (in document coordinates).
 */
public class LinePointF {
    public float x;
    public float y;

    public LinePointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
