/*
 * Result of a tap on a choice field: it carries the field's options and current selections, and
 * sends visitors to visitChoice.
 */
package com.evtania.app.pdfkit.core.event;

public class PassClickResultChoice extends PassClickResult {

    public final String[] options;
    public final String[] selected;

    public PassClickResultChoice(boolean changed, String[] options, String[] selected) {
        super(changed);
        this.options = options;
        this.selected = selected;
    }

    @Override
    public void accept(PassClickResultVisitor visitor) {
        visitor.visitChoice(this);
    }
}
