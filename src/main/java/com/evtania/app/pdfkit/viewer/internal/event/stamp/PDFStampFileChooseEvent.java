/*
 * Event payload carrying one path string, parcelled as a single nullable string.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks for an image file to use as a stamp; the path names the placeholder that was cleared.
 */
public class PDFStampFileChooseEvent implements Parcelable {

    private String path;

    /**
     * The path is kept as given, with no check that it is non-null or that it exists.
     */
    public PDFStampFileChooseEvent(String path) {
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
        // The Parcel constructor reads exactly this one string back, so any field added here must
        // be read there at the same point.
        dest.writeString(this.path);
    }

    protected PDFStampFileChooseEvent(Parcel in) {
        this.path = in.readString();
    }

    public static final Creator<PDFStampFileChooseEvent> CREATOR = new Creator<PDFStampFileChooseEvent>() {
        @Override
        public PDFStampFileChooseEvent createFromParcel(Parcel source) {
            return new PDFStampFileChooseEvent(source);
        }

        @Override
        public PDFStampFileChooseEvent[] newArray(int size) {
            return new PDFStampFileChooseEvent[size];
        }
    };
}
