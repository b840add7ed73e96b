package com.evtania.app.pdfkit.core.vm;

import android.graphics.RectF;

/**
 * A link area on a page, in page units, and the zero-based page it goes to.
 */
public class LinkInfo extends RectF {

    public final int pageNumber;

    public LinkInfo(float left, float top, float right, float bottom, int pageNumber) {
        super(left, top, right, bottom);
        this.pageNumber = pageNumber;
    }
}
