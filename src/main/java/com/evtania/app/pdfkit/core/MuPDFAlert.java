/*
 * Holds one script alert. buttonPressed is the only field that is not final, so the answer can be
 * written back into the same object.
 */
package com.evtania.app.pdfkit.core;

/**
 * An alert raised by a document's script, and the button the user answered it with.
 */
public class MuPDFAlert {

    public enum IconType {ERROR, WARNING, QUESTION, STATUS}

    public enum ButtonPressed {NONE, OK, CANCEL, NO, YES}

    public enum ButtonGroupType {OK, OK_CANCEL, YES_NO, YES_NO_CANCEL}

    public final String message;
    public final IconType iconType;
    public final ButtonGroupType buttonGroupType;
    public final String title;
    public ButtonPressed buttonPressed;

    /**
     * Package-private, so only code in this package creates alerts.
     */
    MuPDFAlert(String message, IconType iconType, ButtonGroupType buttonGroupType, String title,
               ButtonPressed buttonPressed) {
        this.message = message;
        this.iconType = iconType;
        this.buttonGroupType = buttonGroupType;
        this.title = title;
        this.buttonPressed = buttonPressed;
    }
}
