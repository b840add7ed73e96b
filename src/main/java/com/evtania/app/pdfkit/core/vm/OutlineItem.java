package com.evtania.app.pdfkit.core.vm;

/**
 * One entry of the document outline: its depth (0 for top level), title and zero-based target
 * page (-1 when it has none).
 */
public class OutlineItem {

    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
