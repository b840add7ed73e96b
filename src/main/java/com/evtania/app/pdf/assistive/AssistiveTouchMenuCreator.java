/*
 * Contract for objects that own one PDFAssistiveTouchMenu and look up menus and items by index;
 * being Parcelable lets them travel inside parcelled menu wrappers.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

public interface AssistiveTouchMenuCreator extends Parcelable {
    /**
     * Ordinals are written to parcels, so reordering these constants changes how stored values
     * read back: DEFAULT is 0, XML 1, JSON 2.
     */
    public enum Type {
        DEFAULT,
        XML,
        JSON
    }
    PDFAssistiveTouchMenu.Menu addMenu(PDFAssistiveTouchMenu.Menu menu);
    PDFAssistiveTouchMenu.Menu findMenuItem(final int menuIndex, final int menuItemIndex);
    PDFAssistiveTouchMenu.Menu getMenu(final int index);
    Type getType();
    PDFAssistiveTouchMenu getAssistiveTouchMenu();
}
