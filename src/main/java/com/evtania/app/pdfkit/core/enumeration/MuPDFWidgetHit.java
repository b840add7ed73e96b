package com.evtania.app.pdfkit.core.enumeration;

/**
 * What a single tap on a page hit.
 */
public enum MuPDFWidgetHit {
    Nothing,
    Widget,
    Annotation
}
