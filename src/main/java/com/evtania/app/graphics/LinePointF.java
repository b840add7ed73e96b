package com.evtania.app.graphics;

/**
 * 笔迹上的一个点（文档坐标）。
 */
public class LinePointF {
    public float x;
    public float y;

    public LinePointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
