/*
 * Carries the name of the asking class and moves it through a Parcel as one string.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer for the displayed page; the answer comes as PAGE_INDEX_RESPONSE.
 */
public class PDFViewPageIndexRequest implements Parcelable {

    /**
     * Only stored and parcelled here; the class does not interpret it.
     */
    private String sender;

    public PDFViewPageIndexRequest(String sender) {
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
        // A null sender is written as a null string and read back as null.
        dest.writeString(this.sender);
    }

    protected PDFViewPageIndexRequest(Parcel in) {
        this.sender = in.readString();
    }

    /**
     * Android requires a public static field with exactly this name to unparcel the type.
     */
    public static final Creator<PDFViewPageIndexRequest> CREATOR = new Creator<PDFViewPageIndexRequest>() {
        @Override
        public PDFViewPageIndexRequest createFromParcel(Parcel source) {
            return new PDFViewPageIndexRequest(source);
        }

        @Override
        public PDFViewPageIndexRequest[] newArray(int size) {
            return new PDFViewPageIndexRequest[size];
        }
    };
}
