/*
 * Carries one message string and can be written to and rebuilt from a Parcel, with the message the
 * only field written and read.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports that laying out a page ran out of memory; the editor closes the document when it
 * receives this event.
 */
public class OutOfMemoryErrorOnLayout implements Parcelable {

    private String message;

    public OutOfMemoryErrorOnLayout(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    /**
     * Reads the message back in the single-field layout that writeToParcel wrote; a null message
     * survives the round trip as null.
     */
    protected OutOfMemoryErrorOnLayout(Parcel in) {
        this.message = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances of this class from a
     * Parcel.
     */
    public static final Creator<OutOfMemoryErrorOnLayout> CREATOR = new Creator<OutOfMemoryErrorOnLayout>() {
        @Override
        public OutOfMemoryErrorOnLayout createFromParcel(Parcel source) {
            return new OutOfMemoryErrorOnLayout(source);
        }

        @Override
        public OutOfMemoryErrorOnLayout[] newArray(int size) {
            return new OutOfMemoryErrorOnLayout[size];
        }
    };
}
