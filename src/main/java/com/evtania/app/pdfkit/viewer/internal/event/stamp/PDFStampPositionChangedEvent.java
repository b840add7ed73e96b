/*
 * Event payload of a page index and an x, y pair, set only by the constructors and exposed through
 * getters.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports where the stamp being placed now sits, in page units.
 */
public class PDFStampPositionChangedEvent implements Parcelable {

    private int pageIndex;
    private float x;
    private float y;

    /**
     * No range check is made: a negative page index or coordinates off the page are stored and
     * sent as they are.
     */
    public PDFStampPositionChangedEvent(int pageIndex, float x, float y) {
        this.pageIndex = pageIndex;
        this.x = x;
        this.y = y;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, float, float. The Parcel constructor reads them back in the same order,
        // so swapping x and y here would swap them on arrival.
        dest.writeInt(this.pageIndex);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    protected PDFStampPositionChangedEvent(Parcel in) {
        this.pageIndex = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    public static final Creator<PDFStampPositionChangedEvent> CREATOR = new Creator<PDFStampPositionChangedEvent>() {
        @Override
        public PDFStampPositionChangedEvent createFromParcel(Parcel source) {
            return new PDFStampPositionChangedEvent(source);
        }

        @Override
        public PDFStampPositionChangedEvent[] newArray(int size) {
            return new PDFStampPositionChangedEvent[size];
        }
    };
}
