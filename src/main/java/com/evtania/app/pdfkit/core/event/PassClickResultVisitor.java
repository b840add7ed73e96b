/*
 * Double-dispatch target where each result subclass's accept method calls the visit method for its
 * own type.
 */
package com.evtania.app.pdfkit.core.event;

public abstract class PassClickResultVisitor {
    public abstract void visitChoice(PassClickResultChoice event);

    public abstract void visitSignature(PassClickResultSignature event);

    public abstract void visitText(PassClickResultText event);
}
