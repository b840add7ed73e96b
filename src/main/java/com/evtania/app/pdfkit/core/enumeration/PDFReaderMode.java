package com.evtania.app.pdfkit.core.enumeration;

/**
 * What a touch on the reader does: page through (Viewing), select text (Selecting), draw
 * (Drawing), place a stamp (STAMPING), or nothing that changes the document (READONLY).
 */
public enum PDFReaderMode {
    Viewing,
    Selecting,
    Drawing,
    STAMPING,
    READONLY
}
