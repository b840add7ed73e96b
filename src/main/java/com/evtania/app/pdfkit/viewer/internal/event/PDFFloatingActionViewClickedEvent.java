/*
 * Holds one optional sender string and parcels it as a single string.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent when the floating action button is clicked; the sender may be null.
 */
public class PDFFloatingActionViewClickedEvent implements Parcelable {

    private String sender;

    public PDFFloatingActionViewClickedEvent(String sender) {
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
        // writeString accepts null, so a null sender comes back as null after the round trip.
        dest.writeString(this.sender);
    }

    protected PDFFloatingActionViewClickedEvent(Parcel in) {
        this.sender = in.readString();
    }

    /**
     * CREATOR rebuilds the event through the protected Parcel constructor and makes typed arrays
     * for the framework.
     */
    public static final Creator<PDFFloatingActionViewClickedEvent> CREATOR = new Creator<PDFFloatingActionViewClickedEvent>() {
        @Override
        public PDFFloatingActionViewClickedEvent createFromParcel(Parcel source) {
            return new PDFFloatingActionViewClickedEvent(source);
        }

        @Override
        public PDFFloatingActionViewClickedEvent[] newArray(int size) {
            return new PDFFloatingActionViewClickedEvent[size];
        }
    };
}
