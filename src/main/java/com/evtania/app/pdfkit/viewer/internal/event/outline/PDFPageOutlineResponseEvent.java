/*
 * Event payload with a single flag saying whether the document has an outline, parcelled as one
 * byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the navigation tabs whether the open document has an outline.
 */
public class PDFPageOutlineResponseEvent implements Parcelable {

    private boolean outline;

    public PDFPageOutlineResponseEvent(boolean outline) {
        this.outline = outline;
    }

    public boolean hasOutline() {
        return outline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true goes out as byte 1 and false as 0, and the Parcel constructor treats any nonzero
        // byte as true, so reads and writes each consume exactly one byte.
        dest.writeByte(this.outline ? (byte) 1 : (byte) 0);
    }

    protected PDFPageOutlineResponseEvent(Parcel in) {
        this.outline = in.readByte() != 0;
    }

    public static final Creator<PDFPageOutlineResponseEvent> CREATOR = new Creator<PDFPageOutlineResponseEvent>() {
        @Override
        public PDFPageOutlineResponseEvent createFromParcel(Parcel source) {
            return new PDFPageOutlineResponseEvent(source);
        }

        @Override
        public PDFPageOutlineResponseEvent[] newArray(int size) {
            return new PDFPageOutlineResponseEvent[size];
        }
    };
}
