/*
 * Holds only the name of the asking class and passes it through a Parcel as one string.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer for its content mode; the answer comes as CONTENT_MODE_RESPONSE.
 */
public class PDFViewContentModeRequest implements Parcelable {

    /**
     * Kept as given, null included; this class uses it only in the getter and the parcel write.
     */
    private String sender;

    public PDFViewContentModeRequest(String sender) {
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
        dest.writeString(this.sender);
    }

    /**
     * Reads back the single string the writer put down.
     */
    protected PDFViewContentModeRequest(Parcel in) {
        this.sender = in.readString();
    }

    /**
     * Must remain public, static and named CREATOR for Android to unparcel the type.
     */
    public static final Creator<PDFViewContentModeRequest> CREATOR = new Creator<PDFViewContentModeRequest>() {
        @Override
        public PDFViewContentModeRequest createFromParcel(Parcel source) {
            return new PDFViewContentModeRequest(source);
        }

        @Override
        public PDFViewContentModeRequest[] newArray(int size) {
            return new PDFViewContentModeRequest[size];
        }
    };
}
