/*
 * Parcelable holder for a menu entry's title, subtitle and icon resource number, with a getter and
 * setter for each and no checks, so the strings may be null and the icon may be zero.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomMenu implements Parcelable{
    private String title;
    private String subtitle;
    private int icon;

    public CustomMenu(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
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
        // subtitle is written before title and the Parcel constructor reads in the same order, so
        // changing only one side would swap the two strings after a round trip.
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeInt(icon);
    }

    public String getSubtitle() {
        return subtitle;

    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    protected CustomMenu(Parcel in) {
        subtitle = in.readString();
        title = in.readString();
        icon = in.readInt();
    }

    public static final Creator<CustomMenu> CREATOR = new Creator<CustomMenu>() {
        @Override
        public CustomMenu createFromParcel(Parcel in) {
            return new CustomMenu(in);
        }

        @Override
        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
