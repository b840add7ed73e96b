package com.evtania.app.pdf;

/**
 * Which input draws strokes: DEFAULT draws with the finger, STYLUS with the stylus only.
 */
public enum PDFDrawType {
    DEFAULT,
    STYLUS
}
