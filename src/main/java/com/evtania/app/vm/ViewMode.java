package com.evtania.app.vm;

/**
 * The PDF editor's view modes: reading, read only, handwriting and content editing.
 */
public enum ViewMode {
    READ,
    READ_ONLY,
    FREE_DRAW,
    CONTENT
}
