/*
 * Carries the path of a closed document as a Parcelable event; the path is its only state and is
 * written and read as a single string.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnCloseEvent implements Parcelable {
    private String path;

    public WPSDocumentOnCloseEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the matching readString in the Parcel constructor returns
        // null for it, so an absent path survives the round trip.
        dest.writeString(this.path);
    }

    protected WPSDocumentOnCloseEvent(Parcel in) {
        this.path = in.readString();
    }

    public static final Parcelable.Creator<WPSDocumentOnCloseEvent> CREATOR = new Parcelable.Creator<WPSDocumentOnCloseEvent>() {
        @Override
        public WPSDocumentOnCloseEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnCloseEvent(source);
        }

        @Override
        public WPSDocumentOnCloseEvent[] newArray(int size) {
            return new WPSDocumentOnCloseEvent[size];
        }
    };
}
