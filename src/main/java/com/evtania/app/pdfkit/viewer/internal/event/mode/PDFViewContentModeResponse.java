/*
 * Wraps one reader mode value, readable through either of two getters, and moves it through a
 * Parcel as the enum's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

/**
 * Answers a content mode request with the reader mode of the viewer.
 */
public class PDFViewContentModeResponse implements Parcelable {

    /**
     * Set only by the constructors. Null is allowed and encoded as -1.
     */
    private PDFReaderMode mode;

    public PDFViewContentModeResponse(PDFReaderMode mode) {
        this.mode = mode;
    }

    public PDFReaderMode getMode() {
        return mode;
    }

    /**
     * Same value as getMode.
     */
    public PDFReaderMode getContentMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal depends on the declaration order of PDFReaderMode, so writer and reader must
        // share that enum's order.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    }

    protected PDFViewContentModeResponse(Parcel in) {
        int tmpMode = in.readInt();
        // -1 becomes null, and any other number indexes values(); for example, 0 gives the first
        // declared mode.
        this.mode = tmpMode == -1 ? null : PDFReaderMode.values()[tmpMode];
    }

    public static final Creator<PDFViewContentModeResponse> CREATOR = new Creator<PDFViewContentModeResponse>() {
        @Override
        public PDFViewContentModeResponse createFromParcel(Parcel source) {
            return new PDFViewContentModeResponse(source);
        }

        @Override
        public PDFViewContentModeResponse[] newArray(int size) {
            return new PDFViewContentModeResponse[size];
        }
    };
}
