/*
 * Wraps one status string and moves it through a Parcel as that string alone.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A short status text for the footer bar.
 */
public class PDFViewStatusChanged implements Parcelable {

    /**
     * Null stays null across the parcel, since writeString and readString both allow it.
     */
    private String status;

    public PDFViewStatusChanged(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string, which the Parcel constructor reads back in the same slot.
        dest.writeString(this.status);
    }

    protected PDFViewStatusChanged(Parcel in) {
        this.status = in.readString();
    }

    /**
     * Android needs this exact public static field to recreate the event from a Parcel.
     */
    public static final Creator<PDFViewStatusChanged> CREATOR = new Creator<PDFViewStatusChanged>() {
        @Override
        public PDFViewStatusChanged createFromParcel(Parcel source) {
            return new PDFViewStatusChanged(source);
        }

        @Override
        public PDFViewStatusChanged[] newArray(int size) {
            return new PDFViewStatusChanged[size];
        }
    };
}
