/*
 * Parcelable event asking to cancel an upload, identified by a SerializableSessionId given to the
 * constructor or set later.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.appcompat.SerializableSessionId;

public class DocumentUploadCancelEvent implements Parcelable {

    public DocumentUploadCancelEvent() {
    }

    /**
     * Null after the no-argument constructor until setSessionId is called.
     */
    private SerializableSessionId sessionId;

    public SerializableSessionId getSessionId() {
        return sessionId;
    }

    public void setSessionId(SerializableSessionId sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeParcelable using the same flags; a null session id is written and read
        // back as null.
        dest.writeParcelable(this.sessionId, flags);
    }

    public DocumentUploadCancelEvent(SerializableSessionId sessionId) {
        this.sessionId = sessionId;
    }

    protected DocumentUploadCancelEvent(Parcel in) {
        // The id's class is looked up through SerializableSessionId's own class loader.
        this.sessionId = in.readParcelable(SerializableSessionId.class.getClassLoader());
    }

    public static final Creator<DocumentUploadCancelEvent> CREATOR = new Creator<DocumentUploadCancelEvent>() {
        @Override
        public DocumentUploadCancelEvent createFromParcel(Parcel source) {
            return new DocumentUploadCancelEvent(source);
        }

        @Override
        public DocumentUploadCancelEvent[] newArray(int size) {
            return new DocumentUploadCancelEvent[size];
        }
    };
}
