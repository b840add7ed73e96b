/*
 * Event with no fields: its arrival alone is the request, so it writes nothing to a Parcel and
 * reads nothing back.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the editor to show the document outline.
 */
public class PDFPageOutlineViewEvent implements Parcelable {

    public PDFPageOutlineViewEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Parcel constructor must stay empty too; otherwise it would consume
     * values that belong to whatever follows in the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PDFPageOutlineViewEvent(Parcel in) {
    }

    public static final Creator<PDFPageOutlineViewEvent> CREATOR = new Creator<PDFPageOutlineViewEvent>() {
        @Override
        public PDFPageOutlineViewEvent createFromParcel(Parcel source) {
            return new PDFPageOutlineViewEvent(source);
        }

        @Override
        public PDFPageOutlineViewEvent[] newArray(int size) {
            return new PDFPageOutlineViewEvent[size];
        }
    };
}
