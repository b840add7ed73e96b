/*
 * Starts empty, then takes a one-based page number and a page count through setters. Both values
 * move through a Parcel as two ints, number first.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports the page now shown. The page number is one-based: the first page is 1.
 */
public class PDFViewPageIndexChanged implements Parcelable {

    private int pageNumber;
    private int pageCount;

    /**
     * Both values start at 0 until the setters run, so an unset number reads as 0, which no
     * one-based page can have.
     */
    public PDFViewPageIndexChanged() {
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Despite its name, this sets the same field that getPageNumber and getPageIndex read. Pass
     * the one-based number, for example 3 for the third page.
     */
    public void setCurrentPageIndex(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Same one-based number as getPageNumber.
     */
    public int getPageIndex() {
        return pageNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageCount);
    }

    protected PDFViewPageIndexChanged(Parcel in) {
        this.pageNumber = in.readInt();
        this.pageCount = in.readInt();
    }

    public static final Creator<PDFViewPageIndexChanged> CREATOR = new Creator<PDFViewPageIndexChanged>() {
        @Override
        public PDFViewPageIndexChanged createFromParcel(Parcel source) {
            return new PDFViewPageIndexChanged(source);
        }

        @Override
        public PDFViewPageIndexChanged[] newArray(int size) {
            return new PDFViewPageIndexChanged[size];
        }
    };
}
