/*
 * Paints a solid background behind the text of each line, widened by a padding, as a line
 * background span; the paint's own colour is saved before the fill and restored after it, so the
 * text keeps its colour.
 */
package com.evtania.app.view.compat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan {
    private int padding;
    private int backgroundColor;
    /**
     * Reused on every draw call, so drawing allocates no new Rect.
     */
    private Rect rect;

    public PaddingBackgroundColorSpan(int background, int padding) {
        backgroundColor = background;
        this.padding = padding;
        rect = new Rect();
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top,
                               int baseLine, int bottom, CharSequence text,
                               int start, int end, int lnum) {
        final int textWidth = Math.round(paint.measureText(text, start, end));
        final int paintColor = paint.getColor();
        // The width comes from measuring only this line's characters, so the box hugs the text
        // instead of spanning to right. With padding 10 the first line (lnum 0) spans top-5 to
        // bottom+5, later lines top+5 to bottom+5, horizontally left-10 to left+width+10; an odd
        // padding loses its remainder, so 5 gives 2.
        rect.set(left - padding, top - (lnum != 0 ? -(padding / 2) : (padding / 2)),
                left + textWidth + padding, bottom + (padding / 2));
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
        paint.setColor(paintColor);
    }
}
