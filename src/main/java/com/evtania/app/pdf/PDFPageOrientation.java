package com.evtania.app.pdf;

/**
 * Direction in which the pages of the PDF view scroll.
 */
public enum PDFPageOrientation {
    HORIZON,
    VERTICAL
}
