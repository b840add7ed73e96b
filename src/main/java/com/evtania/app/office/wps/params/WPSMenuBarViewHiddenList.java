package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WPS menu bar views to hide. One switch per item, all off by default.
 */
public class WPSMenuBarViewHiddenList implements Parcelable {

    public enum Names {
        FILE_MENU, EDIT_MENU, VIEW_MENU, INSERT_MENU, REVIEW_MENU, SHARE_MENU, TOOLS_MENU
    }

    /**
     * Access item by item: the list, the item's name and its switch.
     */
    public interface Itr {
        void visit(WPSMenuBarViewHiddenList list, String name, boolean set);
    }

    private final boolean[] items = new boolean[Names.values().length];

    public WPSMenuBarViewHiddenList() {
    }

    public void set(Names item, boolean value) {
        items[item.ordinal()] = value;
    }

    public boolean get(Names item) {
        return items[item.ordinal()];
    }

    /**
     * Visits each item in the enum's declaration order.
     */
    public void forEachItem(Itr itr) {
        for (Names item : Names.values()) {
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

    protected WPSMenuBarViewHiddenList(Parcel in) {
        boolean[] read = in.createBooleanArray();
        if (read != null) {
            System.arraycopy(read, 0, items, 0, Math.min(read.length, items.length));
        }
    }

    public static final Creator<WPSMenuBarViewHiddenList> CREATOR = new Creator<WPSMenuBarViewHiddenList>() {
        @Override
        public WPSMenuBarViewHiddenList createFromParcel(Parcel in) {
            return new WPSMenuBarViewHiddenList(in);
        }

        @Override
        public WPSMenuBarViewHiddenList[] newArray(int size) {
            return new WPSMenuBarViewHiddenList[size];
        }
    };
}
