/*
 * Describes a navigation tab that has an id, a title and an ordered list of action buttons.
 * Buttons are appended by addActionButton and are handed out as the live list. Parcelling writes
 * title, id and then the list, and the Parcel constructor reads them back in the same order.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

import java.util.ArrayList;

public class SimpleNavigationTab implements CustomNavigationTab.Tab {

    private final int id;
    private final String title;
    /**
     * Buttons in insertion order. The Parcel constructor fills this list through readList.
     */
    private ArrayList<CustomNavigationTab.ActionButton> actionButtons = new ArrayList<>();

    public static final Parcelable.Creator<SimpleNavigationTab> CREATOR = new Parcelable.Creator<SimpleNavigationTab>() {

        @Override
        public SimpleNavigationTab createFromParcel(Parcel source) {
            return new SimpleNavigationTab(source);
        }

        @Override
        public SimpleNavigationTab[] newArray(int size) {
            return new SimpleNavigationTab[size];
        }
    };

    public SimpleNavigationTab(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public CustomNavigationTab.ActionButton addActionButton(CustomNavigationTab.ActionButton actionButton) {
        actionButtons.add(actionButton);
        // Returns the button that was passed in, so a caller can add it and keep configuring it in
        // one expression.
        return actionButton;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ArrayList<CustomNavigationTab.ActionButton> getActionButtons() {
        // Returns the backing list itself, so changes made through it change the tab.
        return actionButtons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is title, id, then buttons. The Parcel constructor must read them in this order.
        dest.writeString(this.title);
        dest.writeInt(this.id);
        // writeList stores each button together with its class name, so each one is rebuilt later
        // by the creator of its own class.
        dest.writeList(this.actionButtons);
    }

    protected SimpleNavigationTab(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        // Every button is rebuilt through the creator of the class it had when written.
        in.readList(this.actionButtons, CustomNavigationTab.ActionButton.class.getClassLoader());

    }
}
