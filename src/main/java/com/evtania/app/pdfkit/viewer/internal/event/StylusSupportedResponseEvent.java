/*
 * Carries one yes-or-no answer and moves it through a Parcel as a single byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answers a stylus support request.
 */
public class StylusSupportedResponseEvent implements Parcelable {

    /**
     * Fixed at construction; there is no setter.
     */
    private boolean supported;

    public StylusSupportedResponseEvent(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes in as 1 or 0 through writeByte, and the reader maps any nonzero byte to
        // true.
        dest.writeByte(this.supported ? (byte) 1 : (byte) 0);
    }

    protected StylusSupportedResponseEvent(Parcel in) {
        this.supported = in.readByte() != 0;
    }

    /**
     * Android needs this exact name to rebuild the answer.
     */
    public static final Creator<StylusSupportedResponseEvent> CREATOR = new Creator<StylusSupportedResponseEvent>() {
        @Override
        public StylusSupportedResponseEvent createFromParcel(Parcel source) {
            return new StylusSupportedResponseEvent(source);
        }

        @Override
        public StylusSupportedResponseEvent[] newArray(int size) {
            return new StylusSupportedResponseEvent[size];
        }
    };
}
