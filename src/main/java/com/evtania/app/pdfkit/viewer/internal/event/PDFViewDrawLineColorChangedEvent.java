/*
 * Holds one int colour and copies it into and out of a Parcel as a single int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a new ink colour (ARGB) for the stylus pad.
 */
public class PDFViewDrawLineColorChangedEvent implements Parcelable {

    /**
     * Packed ARGB, so 0xFFFF0000 is opaque red; the value is passed through without any check.
     */
    private int color;

    public PDFViewDrawLineColorChangedEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads one int back, so the parcel holds exactly four bytes.
        dest.writeInt(this.color);
    }

    protected PDFViewDrawLineColorChangedEvent(Parcel in) {
        this.color = in.readInt();
    }

    /**
     * Rebuilds the event through the protected Parcel constructor.
     */
    public static final Creator<PDFViewDrawLineColorChangedEvent> CREATOR = new Creator<PDFViewDrawLineColorChangedEvent>() {
        @Override
        public PDFViewDrawLineColorChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawLineColorChangedEvent(source);
        }

        @Override
        public PDFViewDrawLineColorChangedEvent[] newArray(int size) {
            return new PDFViewDrawLineColorChangedEvent[size];
        }
    };
}
