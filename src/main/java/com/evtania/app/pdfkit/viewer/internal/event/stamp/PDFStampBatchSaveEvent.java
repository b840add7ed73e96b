/*
 * Event payload holding only the sender string, parcelled as one nullable string.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer to place the located stamp on every page; the sender names the requesting
 * class.
 */
public class PDFStampBatchSaveEvent implements Parcelable {

    private String sender;

    /**
     * The sender is stored as given; null is accepted and comes back from a Parcel as null.
     */
    public PDFStampBatchSaveEvent(String sender) {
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
        // writeString accepts null, and the Parcel constructor reads the same single string back.
        dest.writeString(this.sender);
    }

    protected PDFStampBatchSaveEvent(Parcel in) {
        this.sender = in.readString();
    }

    public static final Creator<PDFStampBatchSaveEvent> CREATOR = new Creator<PDFStampBatchSaveEvent>() {
        @Override
        public PDFStampBatchSaveEvent createFromParcel(Parcel source) {
            return new PDFStampBatchSaveEvent(source);
        }

        @Override
        public PDFStampBatchSaveEvent[] newArray(int size) {
            return new PDFStampBatchSaveEvent[size];
        }
    };
}
