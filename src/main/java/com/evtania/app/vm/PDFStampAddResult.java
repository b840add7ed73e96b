/*
 * Common interface for stamp results. getType returns TYPE_DEFAULT or TYPE_BATCH to tell the two
 * shown implementations apart.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;

public interface PDFStampAddResult {
    int TYPE_DEFAULT = 0X1;
    int TYPE_BATCH = 0X2;

    String getUser();
    File getStampFile();
    PDFStampData getData();

    int getType();
}
