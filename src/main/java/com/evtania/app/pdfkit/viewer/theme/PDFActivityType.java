package com.evtania.app.pdfkit.viewer.theme;

/**
 * The screens of the PDF editor; each picks its theme by its type.
 */
public enum PDFActivityType {
    PDF_VIEWER,
    ASSISTIVE_TOUCH,
    STAMP_PROPERTIES,
    STAMP_STYLE_PICKER,
    STROKES_PICKER,
    CONTENT_SEARCH,
    ABOUT
}
