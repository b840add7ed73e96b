/*
 * Click result for a text field that holds the field's text and dispatches itself to a visitor's
 * visitText.
 */
package com.evtania.app.pdfkit.core.event;

public class PassClickResultText extends PassClickResult {

    public final String text;

    public PassClickResultText(boolean changeReleaseView, String string) {
        super(changeReleaseView);
        text = string;
    }

    @Override
    public void accept(PassClickResultVisitor visitor) {
        visitor.visitText(this);
    }
}
