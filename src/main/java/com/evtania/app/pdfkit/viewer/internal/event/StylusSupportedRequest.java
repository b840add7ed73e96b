/*
 * Holds only the sender string, which is the whole content of the parcel.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer whether a stylus pad is attached; the sender names the requesting class.
 */
public class StylusSupportedRequest implements Parcelable {

    /**
     * Stored and parcelled unchanged. This class never inspects it, and null survives the round
     * trip.
     */
    private String sender;

    public StylusSupportedRequest(String sender) {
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
        // The Parcel constructor must read this string first and only, matching this single write.
        dest.writeString(this.sender);
    }

    protected StylusSupportedRequest(Parcel in) {
        this.sender = in.readString();
    }

    /**
     * Android resolves this field by its exact name when unparcelling, so renaming it breaks
     * rebuilding.
     */
    public static final Creator<StylusSupportedRequest> CREATOR = new Creator<StylusSupportedRequest>() {
        @Override
        public StylusSupportedRequest createFromParcel(Parcel source) {
            return new StylusSupportedRequest(source);
        }

        @Override
        public StylusSupportedRequest[] newArray(int size) {
            return new StylusSupportedRequest[size];
        }
    };
}
