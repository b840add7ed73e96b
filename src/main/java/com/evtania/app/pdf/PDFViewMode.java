package com.evtania.app.pdf;

/**
 * The mode the PDF view opens in, or is switched to by PDFViewContext.setViewMode.
 */
public enum PDFViewMode {
    /**
     * Reading
     */
    READ,
    /**
     * Handwritten annotation
     */
    WRITE,
    /**
     * Text selection
     */
    CONTENT
}
