/*
 * Immutable record of one stamp placed on a page: who placed it, the page, the document
 * coordinates, the stamp id, the stamp image file, a page snapshot and the stamp data. Every field
 * is final and set once by the constructor. getType returns TYPE_DEFAULT so holders of a
 * PDFStampAddResult can distinguish it from a batch result.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;

public class DefaultStampAddResult implements PDFStampAddResult {
    private final String user;
    private final File stampFile;
    private final File pageSnapshot;
    private final PDFStampData data;
    /**
     * The coordinates and the page number are stored as given, with no range check in this class.
     */
    private final float docX;
    private final float docY;
    private final int page;
    private final String stampId;

    /**
     * 普通盖章结果
     * @see PDFStampAddResult#TYPE_DEFAULT
     */
    public DefaultStampAddResult(String user, int page, float docX, float docY, String stampId, File stampFile, File pageSnapshot, PDFStampData data) {
        this.user = user;
        this.page = page;
        this.stampId = stampId;
        this.data = data;
        this.docX = docX;
        this.docY = docY;
        this.stampFile = stampFile;
        this.pageSnapshot = pageSnapshot;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public File getStampFile() {
        return stampFile;
    }

    public float getDocX() {
        return docX;
    }

    public float getDocY() {
        return docY;
    }

    public int getPage() {
        return page;
    }

    public File getPageSnapshot() {
        return pageSnapshot;
    }

    public String getStampId() {
        return stampId;
    }

    @Override
    public PDFStampData getData() {
        return data;
    }

    @Override
    public String toString() {
        // The File fields print through File.toString, which gives their path strings. Null fields
        // print as null.
        return "{ user='" + user + '\'' +
                ", page=" + page +
                ", docX=" + docX +
                ", docY=" + docY +
                ", stampId='" + stampId + '\'' +
                ", stampFile=" + stampFile +
                ", pageSnapshot=" + pageSnapshot +
                ", data=" + data +
                " }";
    }

    @Override
    public final int getType() {
        return TYPE_DEFAULT;
    }
}
