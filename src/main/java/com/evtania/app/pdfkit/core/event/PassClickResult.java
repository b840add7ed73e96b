package com.evtania.app.pdfkit.core.event;

/**
 * Result of passing a tap to the renderer's form handling. changed tells whether the page needs
 * to be drawn again.
 */
public class PassClickResult {

    public final boolean changed;

    public PassClickResult(boolean changed) {
        this.changed = changed;
    }

    /**
     * A plain result carries nothing for a visitor.
     */
    public void accept(PassClickResultVisitor visitor) {
    }
}
