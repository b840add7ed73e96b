/*
 * Immutable parcelable record of a menu click, made of two indices and a title.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFAssistiveTouchMenuItemClickedEvent implements Parcelable {
    private final int menuIndex;
    private final int itemIndex;
    private final String title;

    /**
     * The indices are stored as given, with no range check, so negative or out-of-range values
     * pass through unchanged.
     */
    public PDFAssistiveTouchMenuItemClickedEvent(int menuIndex, int itemIndex, String title) {
        this.menuIndex = menuIndex;
        this.itemIndex = itemIndex;
        this.title = title;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public int getMenuIndex() {
        return menuIndex;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is fixed as menuIndex, itemIndex, then title; the parcel constructor must
        // read in exactly this order or the two ints would silently swap.
        dest.writeInt(this.menuIndex);
        dest.writeInt(this.itemIndex);
        dest.writeString(this.title);
    }

    protected PDFAssistiveTouchMenuItemClickedEvent(Parcel in) {
        this.menuIndex = in.readInt();
        this.itemIndex = in.readInt();
        // A null title survives the round trip because writeString and readString both handle
        // null.
        this.title = in.readString();
    }

    public static final Creator<PDFAssistiveTouchMenuItemClickedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemClickedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemClickedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemClickedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemClickedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemClickedEvent[size];
        }
    };
}
