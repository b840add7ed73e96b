/*
 * Carries one switched item of the assistive touch menu between components as a Parcelable. It
 * holds two indices, the item's title and its checked state. All are fixed at construction and
 * read back in the order written.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a switched menu item by its group (parent menu) id and its own id, with its new
 * state.
 */
public class PDFAssistiveTouchMenuItemSwitchedEvent implements Parcelable {

    private int menuIndex;
    private int itemIndex;
    private String title;
    private boolean checked;

    public PDFAssistiveTouchMenuItemSwitchedEvent(int menuIndex, int itemIndex, String title, boolean checked) {
        this.menuIndex = menuIndex;
        this.itemIndex = itemIndex;
        this.title = title;
        this.checked = checked;
    }

    /**
     * Returns menuIndex, the first constructor argument.
     */
    public int getItemId() {
        return menuIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the Parcel constructor: menuIndex, itemIndex, title,
        // checked.
        dest.writeInt(this.menuIndex);
        dest.writeInt(this.itemIndex);
        dest.writeString(this.title);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected PDFAssistiveTouchMenuItemSwitchedEvent(Parcel in) {
        this.menuIndex = in.readInt();
        this.itemIndex = in.readInt();
        this.title = in.readString();
        // Any non-zero byte reads as true.
        this.checked = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR; it rebuilds the event through the Parcel
     * constructor.
     */
    public static final Creator<PDFAssistiveTouchMenuItemSwitchedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemSwitchedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent[size];
        }
    };
}
