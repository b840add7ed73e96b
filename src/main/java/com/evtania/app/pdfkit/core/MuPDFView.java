package com.evtania.app.pdfkit.core;

import com.evtania.app.pdfkit.core.vm.Annotation;

/**
 * What the viewer asks of a displayed page besides showing it: text selection and its use,
 * and releasing what the page holds.
 */
public interface MuPDFView {

    int getPage();

    /**
     * Clears any selection and focus on the page.
     */
    void deselect();

    void deselectText();

    /**
     * Ends a drawing in progress on the page.
     */
    void cancelDraw();

    /**
     * Marks the selected text with a highlight, underline or strike-out and clears the selection.
     */
    void markupSelection(Annotation.Type type);

    /**
     * Puts the selected text on the clipboard.
     */
    void copySelection();

    /**
     * Keeps the selection as a highlight.
     */
    void applySelection();

    void releaseResources();
}
