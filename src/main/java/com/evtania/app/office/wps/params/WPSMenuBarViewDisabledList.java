package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WPS 菜单栏中要禁用的菜单项。每一项一个开关，默认全部关闭。
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    public enum NamedMenuItem {
        SAVE, SAVE_AS, PRINT, SHARE, EXPORT_PDF, SEND_MAIL, OPEN_IN_OTHER_APP
    }

    /**
     * 逐项访问：列表、项名称和开关。
     */
    public interface Itr {
        void visit(WPSMenuBarViewDisabledList list, String name, boolean set);
    }

    private final boolean[] items = new boolean[NamedMenuItem.values().length];

    public WPSMenuBarViewDisabledList() {
    }

    public void set(NamedMenuItem item, boolean value) {
        items[item.ordinal()] = value;
    }

    public boolean get(NamedMenuItem item) {
        return items[item.ordinal()];
    }

    /**
     * 按枚举声明的顺序访问每一项。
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
        boolean[] read = in.createBooleanArray();
        if (read != null) {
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
