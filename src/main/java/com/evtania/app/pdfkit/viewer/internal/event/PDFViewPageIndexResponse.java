/*
 * Holds one zero-based page index and copies it through a Parcel as a single int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answers a page index request with the zero-based index of the displayed page.
 */
public class PDFViewPageIndexResponse implements Parcelable {

    private int pageIndex;

    /**
     * Zero-based, so the first page is 0. Add 1 to compare it with the number in
     * PDFViewPageIndexChanged.
     */
    public PDFViewPageIndexResponse(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageIndex);
    }

    /**
     * Reads back the one int the writer put down.
     */
    protected PDFViewPageIndexResponse(Parcel in) {
        this.pageIndex = in.readInt();
    }

    /**
     * Android looks this field up by name when the event is unparcelled.
     */
    public static final Creator<PDFViewPageIndexResponse> CREATOR = new Creator<PDFViewPageIndexResponse>() {
        @Override
        public PDFViewPageIndexResponse createFromParcel(Parcel source) {
            return new PDFViewPageIndexResponse(source);
        }

        @Override
        public PDFViewPageIndexResponse[] newArray(int size) {
            return new PDFViewPageIndexResponse[size];
        }
    };
}
