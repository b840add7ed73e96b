/*
 * Holds the selected tab's position and title, set once in the constructor, and parcels them as an
 * int followed by a string.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent when a navigation tab is selected, with its position and title.
 */
public class PDFNavTabSelectionEvent implements Parcelable {

    /**
     * The position is stored as given, with no range check against the tabs that exist.
     */
    private int position;
    private String title;

    public PDFNavTabSelectionEvent(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return position;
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
        dest.writeInt(this.position);
        dest.writeString(this.title);
    }

    protected PDFNavTabSelectionEvent(Parcel in) {
        // Reads the int position before the title, matching writeToParcel; reading the string
        // first would misread the data that follows.
        this.position = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<PDFNavTabSelectionEvent> CREATOR = new Creator<PDFNavTabSelectionEvent>() {
        @Override
        public PDFNavTabSelectionEvent createFromParcel(Parcel source) {
            return new PDFNavTabSelectionEvent(source);
        }

        @Override
        public PDFNavTabSelectionEvent[] newArray(int size) {
            return new PDFNavTabSelectionEvent[size];
        }
    };
}
