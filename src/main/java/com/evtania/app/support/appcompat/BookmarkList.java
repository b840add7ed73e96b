/*
 * Holds a mutable list of strings that can cross an Android Parcel: writeToParcel writes it with
 * writeStringList, and the Parcel constructor rebuilds it with createStringArrayList, keeping the
 * order of the strings.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookmarkList implements Parcelable {
    private List<String> items = new ArrayList<>();

    public BookmarkList() {
    }

    public List<String> getItems() {
        return items;
    }

    public static final Creator<BookmarkList> CREATOR = new Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel source) {
            return new BookmarkList(source);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.items);
    }

    public void setItems(List<String> items) {
        // Stores the given list by reference, so later changes to it show through getItems and are
        // what writeToParcel writes.
        this.items = items;
    }

    protected BookmarkList(Parcel in) {
        this.items = in.createStringArrayList();
    }
}
