/*
 * Builds one PDFAssistiveTouchMenu from a source string in the constructor and answers every
 * lookup and addition by delegating to that menu. findMenuItem looks up in two steps through
 * getMenu, so a subclass overriding getMenu also changes item lookups. Parcelling writes the
 * source and then the menu object, and the parcel constructor reads them back in that order
 * instead of rebuilding the menu from the source.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

public class DefaultAssistiveTouchMenuCreator implements AssistiveTouchMenuCreator {

    private final String source;
    private PDFAssistiveTouchMenu menu;

    public DefaultAssistiveTouchMenuCreator(String source) {
        this.source = source;
        menu = new PDFAssistiveTouchMenu(source);
    }

    public String getSource() {
        return source;
    }

    @Override
    public PDFAssistiveTouchMenu.Menu getMenu(int index) {
        return menu.findMenu(index);
    }

    @Override
    public Type getType() {
        return Type.DEFAULT;
    }

    @Override
    public PDFAssistiveTouchMenu getAssistiveTouchMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeParcelable(this.menu, flags);
    }

    @Override
    public PDFAssistiveTouchMenu.Menu addMenu(PDFAssistiveTouchMenu.Menu menu) {
        return this.menu.addMenu(menu);
    }

    @Override
    public PDFAssistiveTouchMenu.Menu findMenuItem(int menuIndex, int menuItemIndex) {
        PDFAssistiveTouchMenu.Menu menuItem = getMenu(menuIndex);
        // When getMenu returns null the result is null rather than an exception, so
        // findMenuItem(5, 0) with no menu at index 5 yields null.
        return menuItem != null ? menuItem.findSubMenu(menuItemIndex) : null;
    }

    protected DefaultAssistiveTouchMenuCreator(Parcel in) {
        this.source = in.readString();
        this.menu = in.readParcelable(PDFAssistiveTouchMenu.class.getClassLoader());
    }

    /**
     * Only this base class is ever rebuilt, so a subclass instance read back from a parcel comes
     * back as a DefaultAssistiveTouchMenuCreator whose getType returns DEFAULT.
     */
    public static final Creator<DefaultAssistiveTouchMenuCreator> CREATOR = new Creator<DefaultAssistiveTouchMenuCreator>() {
        @Override
        public DefaultAssistiveTouchMenuCreator createFromParcel(Parcel source) {
            return new DefaultAssistiveTouchMenuCreator(source);
        }

        @Override
        public DefaultAssistiveTouchMenuCreator[] newArray(int size) {
            return new DefaultAssistiveTouchMenuCreator[size];
        }
    };
}
