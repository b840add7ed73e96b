/*
 * Parcelable event marking the start of a download that carries only its url, fixed at
 * construction.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadStartEvent implements Parcelable {

    private final String url;

    public DocumentDownloadStartEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string out, read back by the Parcel constructor; a null url round-trips as null.
        dest.writeString(this.url);
    }

    protected DocumentDownloadStartEvent(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<DocumentDownloadStartEvent> CREATOR = new Creator<DocumentDownloadStartEvent>() {
        @Override
        public DocumentDownloadStartEvent createFromParcel(Parcel source) {
            return new DocumentDownloadStartEvent(source);
        }

        @Override
        public DocumentDownloadStartEvent[] newArray(int size) {
            return new DocumentDownloadStartEvent[size];
        }
    };
}
