/*
 * Keeps navigation tabs in a SparseArray keyed by id. Each tab is created as a
 * SimpleNavigationTab, and the same instance is returned so callers can add buttons to it. Lookups
 * go by id directly or by a linear scan over titles. The whole array is written to and read from a
 * Parcel as one unit.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.navigation.CustomNavigationTab.Tab;
import com.evtania.app.pdf.navigation.impl.SimpleNavigationTab;

public class DefaultNavigationTabCreator implements CustomNavigationTabCreator {
    private SparseArray<Tab> tabs = new SparseArray<>();

    public DefaultNavigationTabCreator() {
    }

    @Override
    public Tab createTab(int id, String title) {
        SimpleNavigationTab tab = new SimpleNavigationTab(id, title);
        // put replaces any tab already stored under this id, so creating a tab with a reused id
        // discards the earlier one.
        this.tabs.put(id, tab);
        return tab;
    }

    @Override
    public Tab getTab(int id) {
        return this.tabs.get(id);
    }

    @Override
    public Tab[] getTabs() {
        Tab[] array = new Tab[this.tabs.size()];
        for (int i = 0; i < array.length; i++) {
            // SparseArray indices follow ascending keys, so the result is sorted by tab id: tabs
            // created with ids 5 then 2 come out as [2, 5].
            array[i] = this.tabs.valueAt(i);
        }
        return array;
    }

    @Override
    public Tab findTabByTitle(String title) {
        // The first match in ascending-id order wins. A null argument never matches, because
        // equals is called on the stored title.
        for (int i = 0; i < this.tabs.size(); i++) {
            Tab tab = this.tabs.valueAt(i);
            if (tab != null) {
                if (tab.getTitle() != null && tab.getTitle().equals(title)) {
                    return tab;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return this.tabs.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(this.tabs);
    }

    protected DefaultNavigationTabCreator(Parcel in) {
        this.tabs = in.readSparseArray(Tab.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultNavigationTabCreator> CREATOR = new Parcelable.Creator<DefaultNavigationTabCreator>() {
        @Override
        public DefaultNavigationTabCreator createFromParcel(Parcel source) {
            return new DefaultNavigationTabCreator(source);
        }

        @Override
        public DefaultNavigationTabCreator[] newArray(int size) {
            return new DefaultNavigationTabCreator[size];
        }
    };
}
