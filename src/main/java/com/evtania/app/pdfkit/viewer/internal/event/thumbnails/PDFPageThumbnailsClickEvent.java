/*
 * Carries the page index of a clicked thumbnail as an immutable Parcelable. The index is written
 * as a single int and read back by the Parcel constructor that CREATOR calls.
 */
package com.evtania.app.pdfkit.viewer.internal.event.thumbnails;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFPageThumbnailsClickEvent implements Parcelable {

    /**
     * The index is not checked, so any int, including a negative one, is stored and parceled
     * unchanged.
     */
    private final int pageIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    public PDFPageThumbnailsClickEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageIndex);
    }

    protected PDFPageThumbnailsClickEvent(Parcel in) {
        this.pageIndex = in.readInt();
    }

    public static final Creator<PDFPageThumbnailsClickEvent> CREATOR = new Creator<PDFPageThumbnailsClickEvent>() {
        @Override
        public PDFPageThumbnailsClickEvent createFromParcel(Parcel source) {
            return new PDFPageThumbnailsClickEvent(source);
        }

        @Override
        public PDFPageThumbnailsClickEvent[] newArray(int size) {
            return new PDFPageThumbnailsClickEvent[size];
        }
    };
}
