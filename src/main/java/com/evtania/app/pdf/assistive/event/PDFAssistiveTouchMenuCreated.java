/*
 * Parcelable event that wraps one PersistableAssistiveTouchMenu and hands it out through the
 * AssistiveTouchMenu interface. Parcelling delegates to the menu's own writeToParcel, so only its
 * type and creator cross the boundary, and the menu read back has no view context.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.assistive.PersistableAssistiveTouchMenu;

public class PDFAssistiveTouchMenuCreated implements Parcelable {
    /**
     * Held as the concrete class because parcelling needs Parcelable, which the AssistiveTouchMenu
     * interface does not extend.
     */
    private final PersistableAssistiveTouchMenu menu;

    public PDFAssistiveTouchMenuCreated(final PersistableAssistiveTouchMenu menu) {
        this.menu = menu;
    }

    public AssistiveTouchMenu getMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.menu, flags);
    }

    protected PDFAssistiveTouchMenuCreated(Parcel in) {
        this.menu = in.readParcelable(PersistableAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuCreated> CREATOR = new Creator<PDFAssistiveTouchMenuCreated>() {
        @Override
        public PDFAssistiveTouchMenuCreated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuCreated(source);
        }

        @Override
        public PDFAssistiveTouchMenuCreated[] newArray(int size) {
            return new PDFAssistiveTouchMenuCreated[size];
        }
    };
}
