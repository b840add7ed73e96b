/*
 * Parcelable event carrying the single CustomNavigationTab.Tab whose data has changed. The tab is
 * fixed at construction, written with writeParcelable, and rebuilt by the Parcel constructor using
 * the Tab class loader.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public class UserDefinedTabDataChangedEvent implements Parcelable {

    private CustomNavigationTab.Tab tab;

    @Override
    public int describeContents() {
        return 0;
    }

    public UserDefinedTabDataChangedEvent(CustomNavigationTab.Tab tab) {
        this.tab = tab;
    }

    public CustomNavigationTab.Tab getTab() {
        return tab;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tab is the whole payload; a null tab round-trips as null.
        dest.writeParcelable(this.tab, flags);
    }

    protected UserDefinedTabDataChangedEvent(Parcel in) {
        this.tab = in.readParcelable(CustomNavigationTab.Tab.class.getClassLoader());
    }

    public static final Creator<UserDefinedTabDataChangedEvent> CREATOR = new Creator<UserDefinedTabDataChangedEvent>() {
        @Override
        public UserDefinedTabDataChangedEvent createFromParcel(Parcel source) {
            return new UserDefinedTabDataChangedEvent(source);
        }

        @Override
        public UserDefinedTabDataChangedEvent[] newArray(int size) {
            return new UserDefinedTabDataChangedEvent[size];
        }
    };
}
