/*
 * Describes one user action on a custom navigation tab. Type says what happened, and the
 * constructor used decides which other field is filled: index for a button or menu item id, or tab
 * for selection changes. The unused field keeps its default, 0 or null. The parcel holds type,
 * index and tab in that order.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public class UserDefinedTabActionEvent implements Parcelable {

    public enum Type{
        /**
         * 动作按钮
         */
        ACTION_BUTTON,
        /**
         * 菜单项
         */
        OPTION_ITEM,

        TAB_SELECTED,
        TAB_UNSELECTED
    }

    private Type type;


    /**
     * 回调按钮id或者菜单项id
     */
    private int index;

    /**
     * tab对象
     */
    private CustomNavigationTab.Tab tab;

    @Override
    public int describeContents() {
        return 0;
    }

    public UserDefinedTabActionEvent(int index, Type type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public CustomNavigationTab.Tab getTab() {
        return tab;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is encoded as -1, and any other type as its ordinal; for example,
        // OPTION_ITEM is written as 1. Reordering or inserting constants in Type therefore changes
        // how values that were already parceled decode.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.index);
        dest.writeParcelable(this.tab, flags);
    }

    public UserDefinedTabActionEvent(CustomNavigationTab.Tab tab, Type type) {
        this.type = type;
        this.tab = tab;
    }

    protected UserDefinedTabActionEvent(Parcel in) {
        int tmpType = in.readInt();
        // -1 maps back to null, and any other value indexes Type.values(), so it must lie between
        // 0 and 3. The index and tab reads must follow in the write order.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.index = in.readInt();
        this.tab = in.readParcelable(CustomNavigationTab.Tab.class.getClassLoader());
    }

    public static final Creator<UserDefinedTabActionEvent> CREATOR = new Creator<UserDefinedTabActionEvent>() {
        @Override
        public UserDefinedTabActionEvent createFromParcel(Parcel source) {
            return new UserDefinedTabActionEvent(source);
        }

        @Override
        public UserDefinedTabActionEvent[] newArray(int size) {
            return new UserDefinedTabActionEvent[size];
        }
    };
}
