package com.evtania.app.pdfkit.core.vm;

import android.graphics.RectF;

/**
 * A run of characters and the box around them, grown as characters are added.
 */
public class TextWord extends RectF {

    public final StringBuilder text = new StringBuilder();

    public TextWord() {
        super();
    }

    public void add(TextChar tc) {
        // The first character sets the box; later ones widen it.
        if (text.length() == 0) {
            set(tc);
        } else {
            union(tc);
        }
        text.append(tc.c);
    }
}
