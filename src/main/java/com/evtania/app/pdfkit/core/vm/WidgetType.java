package com.evtania.app.pdfkit.core.vm;

/**
 * Form field types, in the order of the renderer's type numbers.
 */
public enum WidgetType {
    NONE,
    TEXT,
    LISTBOX,
    COMBOBOX,
    SIGNATURE
}
