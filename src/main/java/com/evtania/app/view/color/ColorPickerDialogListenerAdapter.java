package com.evtania.app.view.color;

/**
 * Listens to the colour picked; override the callbacks you need.
 */
public class ColorPickerDialogListenerAdapter {
    /**
     * @param dialogId the dialog's id
     * @param color    the colour picked (ARGB)
     */
    public void onColorSelected(int dialogId, int color) {
    }

    public void onDialogDismissed(int dialogId) {
    }
}
