/*
 * Parcelable event for a failed download that carries an error code, the url, the file name and
 * the Throwable that caused it.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDownloadFailedEvent implements Parcelable {
    private final int errorCode;

    private final String url;

    private final String fileName;

    private Throwable cause;

    public DocumentDownloadFailedEvent(int errorCode, String url, String fileName, Throwable cause) {
        this.errorCode = errorCode;
        this.url = url;
        this.fileName = fileName;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is errorCode, fileName, url, cause, with fileName before url unlike the
        // constructor's arguments; the Parcel constructor reads in this same order, so both must
        // change together.
        dest.writeInt(this.errorCode);
        dest.writeString(this.fileName);
        dest.writeString(this.url);
        // Written as a Serializable, so the cause and everything it references must be
        // serializable for the write to succeed.
        dest.writeSerializable(this.cause);
    }

    /**
     * Mirrors writeToParcel exactly: errorCode, then fileName, then url, then the Serializable
     * cause cast back to Throwable.
     */
    protected DocumentDownloadFailedEvent(Parcel in) {
        this.errorCode = in.readInt();
        this.fileName = in.readString();
        this.url = in.readString();
        this.cause = (Throwable) in.readSerializable();
    }

    public static final Creator<DocumentDownloadFailedEvent> CREATOR = new Creator<DocumentDownloadFailedEvent>() {
        @Override
        public DocumentDownloadFailedEvent createFromParcel(Parcel source) {
            return new DocumentDownloadFailedEvent(source);
        }

        @Override
        public DocumentDownloadFailedEvent[] newArray(int size) {
            return new DocumentDownloadFailedEvent[size];
        }
    };
}
