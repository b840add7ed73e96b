package com.evtania.app.pdf;

/**
 * How comments are written. Deprecated together with PDFSettings.setCommentType, which maps
 * USE_PEN to PDFDrawType.STYLUS and every other value to PDFDrawType.DEFAULT.
 */
@Deprecated
public enum PDFCommentType {
    USE_FINGER,
    USE_PEN
}
