/*
 * Parcelable event carrying one PDFAssistiveTouchMenu.Menu;
 * PersistableAssistiveTouchMenu.updateMenu creates it as the payload of a synchronous internal
 * broadcast.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

public class PDFAssistiveTouchMenuItemUpdated implements Parcelable {
    private PDFAssistiveTouchMenu.Menu menu;

    public PDFAssistiveTouchMenuItemUpdated(PDFAssistiveTouchMenu.Menu menu) {
        this.menu = menu;
    }

    public PDFAssistiveTouchMenu.Menu getMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The menu is the only content, written with writeParcelable and read back with the Menu
        // class loader, so a null menu comes back as null.
        dest.writeParcelable(this.menu, flags);
    }

    protected PDFAssistiveTouchMenuItemUpdated(Parcel in) {
        this.menu = in.readParcelable(PDFAssistiveTouchMenu.Menu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuItemUpdated> CREATOR = new Creator<PDFAssistiveTouchMenuItemUpdated>() {
        @Override
        public PDFAssistiveTouchMenuItemUpdated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemUpdated(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemUpdated[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemUpdated[size];
        }
    };
}
