/*
 * Carries a single zero-based page index and passes it through a Parcel as one int.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer to show the page with the given zero-based index.
 */
public class PDFViewPageIndexJumped implements Parcelable {

    private int pageIndex;

    /**
     * There is no bounds check: negative or past-the-end indices are stored as given. To show the
     * third page pass 2, unlike the one-based number in PDFViewPageIndexChanged.
     */
    public PDFViewPageIndexJumped(int pageIndex) {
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

    protected PDFViewPageIndexJumped(Parcel in) {
        this.pageIndex = in.readInt();
    }

    /**
     * Must keep this exact public static name for Android to rebuild the event.
     */
    public static final Creator<PDFViewPageIndexJumped> CREATOR = new Creator<PDFViewPageIndexJumped>() {
        @Override
        public PDFViewPageIndexJumped createFromParcel(Parcel source) {
            return new PDFViewPageIndexJumped(source);
        }

        @Override
        public PDFViewPageIndexJumped[] newArray(int size) {
            return new PDFViewPageIndexJumped[size];
        }
    };
}
