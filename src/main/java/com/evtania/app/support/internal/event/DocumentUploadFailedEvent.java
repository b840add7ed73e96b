/*
 * Carries a failed upload's source, target, error code, message and cause as a Parcelable, so it
 * can travel in a Parcel such as an Intent extra. The four plain fields are written in a fixed
 * order and read back in that same order by the Parcel constructor that CREATOR calls. The
 * Throwable stays only on the original object.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document upload failed: the local source, the upload target, error code, message and cause. The
 * cause is not parcelled.
 */
public class DocumentUploadFailedEvent implements Parcelable {
    private final String source;
    private final String target;
    private final int errorCode;
    private final String message;
    /**
     * Not final because the Parcel constructor never assigns it, so an event rebuilt from a parcel
     * returns null from getCause.
     */
    private Throwable cause;

    public DocumentUploadFailedEvent(String source, String target, int errorCode, String message, Throwable cause) {
        this.source = source;
        this.target = target;
        this.errorCode = errorCode;
        this.message = message;
        this.cause = cause;
    }

    /** The cause */
    public Throwable getCause() {
        return cause;
    }

    /** The error code */
    public int getErrorCode() {
        return errorCode;
    }

    /** The upload target */
    public String getTarget() {
        return target;
    }

    /** The local source document */
    public String getSource() {
        return source;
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
        // The order source, target, errorCode, message is the parcel format, and the Parcel
        // constructor must read in the same order; reordering either side shifts every later
        // field.
        dest.writeString(source);
        dest.writeString(target);
        dest.writeInt(errorCode);
        dest.writeString(message);
    }

    protected DocumentUploadFailedEvent(Parcel in) {
        source = in.readString();
        target = in.readString();
        errorCode = in.readInt();
        message = in.readString();
    }

    public static final Creator<DocumentUploadFailedEvent> CREATOR = new Creator<DocumentUploadFailedEvent>() {
        @Override
        public DocumentUploadFailedEvent createFromParcel(Parcel in) {
            return new DocumentUploadFailedEvent(in);
        }

        @Override
        public DocumentUploadFailedEvent[] newArray(int size) {
            return new DocumentUploadFailedEvent[size];
        }
    };
}
