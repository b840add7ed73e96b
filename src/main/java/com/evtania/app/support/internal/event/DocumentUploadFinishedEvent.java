/*
 * Holds a completed upload's source path, target and server response as a Parcelable, so the
 * result can cross a Parcel such as an Intent extra. writeToParcel stores the three strings in
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document upload finished: the local source, the upload target and the server's answer.
 */
public class DocumentUploadFinishedEvent implements Parcelable {
    private final String source;
    private final String target;
    private final String response;

    public DocumentUploadFinishedEvent(String source, String target, String response) {
        this.source = source;
        this.target = target;
        this.response = response;
    }

    /** The upload target */
    public String getTarget() {
        return target;
    }

    /** The server's answer */
    public String getResponse() {
        return response;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order source, target, response must mirror the reads in the Parcel constructor; a
        // null string written here is read back as null.
        dest.writeString(source);
        dest.writeString(target);
        dest.writeString(response);
    }

    protected DocumentUploadFinishedEvent(Parcel in) {
        source = in.readString();
        target = in.readString();
        response = in.readString();
    }

    public static final Creator<DocumentUploadFinishedEvent> CREATOR = new Creator<DocumentUploadFinishedEvent>() {
        @Override
        public DocumentUploadFinishedEvent createFromParcel(Parcel in) {
            return new DocumentUploadFinishedEvent(in);
        }

        @Override
        public DocumentUploadFinishedEvent[] newArray(int size) {
            return new DocumentUploadFinishedEvent[size];
        }
    };
}
