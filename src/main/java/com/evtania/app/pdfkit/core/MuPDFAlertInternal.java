/*
 * Wraps an alert in a form made only of strings and ints, so it can go to and from the renderer.
 * Each enum is stored as its ordinal. toAlert reads the ordinals back through values(), so a round
 * trip returns the same constants only while each enum keeps its declaration order.
 */
package com.evtania.app.pdfkit.core;

/**
 * The form in which alerts cross to and from the renderer: the enums as ordinals.
 */
class MuPDFAlertInternal {

    final String message;
    final int iconType;
    final int buttonGroupType;
    final String title;
    /**
     * The only field that is not final, so the pressed button can be set after the object is
     * built.
     */
    int buttonPressed;

    MuPDFAlertInternal(String message, int iconType, int buttonGroupType, String title, int buttonPressed) {
        this.message = message;
        this.iconType = iconType;
        this.buttonGroupType = buttonGroupType;
        this.title = title;
        this.buttonPressed = buttonPressed;
    }

    /**
     * Stores ordinals, so reordering the constants of any of these enums changes the ints sent
     * across.
     */
    MuPDFAlertInternal(MuPDFAlert alert) {
        this(alert.message, alert.iconType.ordinal(), alert.buttonGroupType.ordinal(), alert.title,
                alert.buttonPressed.ordinal());
    }

    MuPDFAlert toAlert() {
        // Each int indexes values() directly; an ordinal outside an enum's range throws
        // ArrayIndexOutOfBoundsException.
        return new MuPDFAlert(message, MuPDFAlert.IconType.values()[iconType],
                MuPDFAlert.ButtonGroupType.values()[buttonGroupType], title,
                MuPDFAlert.ButtonPressed.values()[buttonPressed]);
    }
}
