/*
 * Wraps the name of a requesting class so it can travel in a Parcel; that one string is the whole
 * payload.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer to wipe the strokes drawn so far; the sender names the requesting class.
 */
public class PDFViewDrawClearEvent implements Parcelable {

    private String sender;

    public PDFViewDrawClearEvent(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString in the Parcel constructor then returns null, so
        // a null sender survives the round trip.
        dest.writeString(this.sender);
    }

    protected PDFViewDrawClearEvent(Parcel in) {
        this.sender = in.readString();
    }

    /**
     * Android finds this field by its exact name when it rebuilds the event, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<PDFViewDrawClearEvent> CREATOR = new Creator<PDFViewDrawClearEvent>() {
        @Override
        public PDFViewDrawClearEvent createFromParcel(Parcel source) {
            return new PDFViewDrawClearEvent(source);
        }

        @Override
        public PDFViewDrawClearEvent[] newArray(int size) {
            return new PDFViewDrawClearEvent[size];
        }
    };
}
