package com.evtania.app.pdf;

/**
 * Called before the PDF editor starts. A non-null result replaces the settings, the view mode and
 * the author name the editor opens with; null keeps them.
 */
public interface PDFDocumentInterceptor {
    PDFParameters intercept(PDFSettings settings, String userName, String viewMode);
}
