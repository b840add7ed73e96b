/*
 * Parcelable event that carries only a download error message, fixed when the event is built.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadErrorEvent implements Parcelable {

    /**
     * Final with no setter, so the message comes from the public constructor or from a parcel and
     * never changes afterwards.
     */
    private final String errorMessage;

    public DocumentDownloadErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorMessage);
    }

    /**
     * Reads the single string that writeToParcel wrote; a null message round-trips as null.
     */
    protected DocumentDownloadErrorEvent(Parcel in) {
        this.errorMessage = in.readString();
    }

    public static final Creator<DocumentDownloadErrorEvent> CREATOR = new Creator<DocumentDownloadErrorEvent>() {
        @Override
        public DocumentDownloadErrorEvent createFromParcel(Parcel source) {
            return new DocumentDownloadErrorEvent(source);
        }

        @Override
        public DocumentDownloadErrorEvent[] newArray(int size) {
            return new DocumentDownloadErrorEvent[size];
        }
    };
}
