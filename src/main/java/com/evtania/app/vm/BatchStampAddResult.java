/*
 * Records the outcome of stamping several pages at once. The user, the stamp data and the stamp
 * file are fixed at construction, while page numbers and stamp ids go into growable lists that
 * callers fill through the getters. getType reports TYPE_BATCH so code holding a PDFStampAddResult
 * can tell this apart from the single-stamp result.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;
import java.util.ArrayList;

public class BatchStampAddResult implements PDFStampAddResult {
    private final PDFStampData data;
    private final File stampFile;
    private final String user;

    /**
     * The getters return these live lists, not copies, so a caller's additions change this object.
     * Nothing here keeps pages and stampIds the same length.
     */
    private final ArrayList<Integer> pages = new ArrayList<>();
    private final ArrayList<String> stampIds = new ArrayList<>();

    /**
     * 批量盖章结果
     * @see PDFStampAddResult#TYPE_BATCH
     */
    public BatchStampAddResult(String user, PDFStampData data, File stampFile) {
        this.user = user;
        this.data = data;
        this.stampFile = stampFile;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public File getStampFile() {
        return stampFile;
    }

    public ArrayList<Integer> getPages() {
        return pages;
    }

    public ArrayList<String> getStampIds() {
        return stampIds;
    }

    @Override
    public PDFStampData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{ user='" + user + '\'' +
                ", stampFile=" + stampFile +
                ", pagesBatch=" + pages +
                ", stampIdsBatch=" + stampIds +
                ", data=" + data +
                " }";
    }

    @Override
    public final int getType() {
        return TYPE_BATCH;
    }
}
