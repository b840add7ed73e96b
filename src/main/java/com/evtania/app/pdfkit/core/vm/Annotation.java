package com.evtania.app.pdfkit.core.vm;

import android.graphics.RectF;

/**
 * An annotation on a page, in page units. The type order is the renderer's type numbering, which
 * MuPDFCore passes by ordinal.
 */
public class Annotation extends RectF {

    public enum Type {
        TEXT, LINK, FREETEXT, LINE, SQUARE, CIRCLE, POLYGON, POLYLINE, HIGHLIGHT,
        UNDERLINE, SQUIGGLY, STRIKEOUT, STAMP, CARET, INK, POPUP, FILEATTACHMENT,
        SOUND, MOVIE, WIDGET, SCREEN, PRINTERMARK, TRAPNET, WATERMARK, A3D, UNKNOWN
    }

    public final Type type;

    public Annotation(float left, float top, float right, float bottom, int type) {
        super(left, top, right, bottom);
        this.type = type < 0 || type >= Type.values().length ? Type.UNKNOWN : Type.values()[type];
    }
}
