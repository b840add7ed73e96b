package com.evtania.app.pdfkit.core.vm;

import android.graphics.RectF;

/**
 * One character of page text with its box in page units (origin top left).
 */
public class TextChar extends RectF {

    public final char c;

    public TextChar(float left, float top, float right, float bottom, char c) {
        super(left, top, right, bottom);
        this.c = c;
    }
}
