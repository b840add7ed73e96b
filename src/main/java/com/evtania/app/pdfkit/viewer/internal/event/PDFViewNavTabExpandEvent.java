/*
 * Carries one expanded flag and moves it through a Parcel as a single byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports whether the navigation tab bar is now expanded.
 */
public class PDFViewNavTabExpandEvent implements Parcelable {

    private boolean expanded;

    /**
     * The flag is set only here or by the Parcel constructor. There is no setter, so each instance
     * keeps one value.
     */
    public PDFViewNavTabExpandEvent(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    protected PDFViewNavTabExpandEvent(Parcel in) {
        this.expanded = in.readByte() != 0;
    }

    /**
     * Android looks this field up by name when it rebuilds the event.
     */
    public static final Creator<PDFViewNavTabExpandEvent> CREATOR = new Creator<PDFViewNavTabExpandEvent>() {
        @Override
        public PDFViewNavTabExpandEvent createFromParcel(Parcel source) {
            return new PDFViewNavTabExpandEvent(source);
        }

        @Override
        public PDFViewNavTabExpandEvent[] newArray(int size) {
            return new PDFViewNavTabExpandEvent[size];
        }
    };
}
