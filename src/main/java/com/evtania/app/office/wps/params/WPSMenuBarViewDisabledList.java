/*
 * Keeps one boolean per NamedMenuItem in an array indexed by the enum constant's ordinal, so get
 * and set are plain array reads and writes. The parcel carries the whole array. forEachItem passes
 * each constant's name and switch to a visitor.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WPS menu bar items to disable. One switch per item, all off by default.
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    public enum NamedMenuItem {
        SAVE, SAVE_AS, PRINT, SHARE, EXPORT_PDF, SEND_MAIL, OPEN_IN_OTHER_APP
    }

    /**
     * Access item by item: the list, the item's name and its switch.
     */
    public interface Itr {
        void visit(WPSMenuBarViewDisabledList list, String name, boolean set);
    }

    /**
     * The array is sized from the enum, so adding a constant adds a switch. Reordering constants
     * changes which switch a parcelled position maps to.
     */
    private final boolean[] items = new boolean[NamedMenuItem.values().length];

    public WPSMenuBarViewDisabledList() {
    }

    public void set(NamedMenuItem item, boolean value) {
        // A null item throws NullPointerException at ordinal().
        items[item.ordinal()] = value;
    }

    public boolean get(NamedMenuItem item) {
        return items[item.ordinal()];
    }

    /**
     * Visits each item in the enum's declaration order.
     */
    public void forEachItem(Itr itr) {
        for (NamedMenuItem item : NamedMenuItem.values()) {
            itr.visit(this, item.name(), items[item.ordinal()]);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(items);
    }

    protected WPSMenuBarViewDisabledList(Parcel in) {
        // createBooleanArray returns null when a null array was written.
        boolean[] read = in.createBooleanArray();
        if (read != null) {
            // Copies only the overlap. For example, 5 read values into 7 items fill the first 5
            // and leave the last 2 false; 9 values into 7 items drop the last 2.
            System.arraycopy(read, 0, items, 0, Math.min(read.length, items.length));
        }
    }

    public static final Creator<WPSMenuBarViewDisabledList> CREATOR = new Creator<WPSMenuBarViewDisabledList>() {
        @Override
        public WPSMenuBarViewDisabledList createFromParcel(Parcel in) {
            return new WPSMenuBarViewDisabledList(in);
        }

        @Override
        public WPSMenuBarViewDisabledList[] newArray(int size) {
            return new WPSMenuBarViewDisabledList[size];
        }
    };
}
