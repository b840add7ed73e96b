/*
 * Parcelable event for a finished download that carries the file, an arbitrary Parcelable payload,
 * a type string and a completed flag, all in one parcel.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DocumentDownloadCompleteEvent implements Parcelable {

    private File file;

    private Parcelable payload;

    private String type;

    /**
     * Stays false unless the four-argument constructor is used; the three-argument constructor
     * leaves it at its default.
     */
    private boolean completed;

    public File getFile() {
        return file;
    }

    public Parcelable getPayload() {
        return payload;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getType() {
        return type;
    }

    public DocumentDownloadCompleteEvent(File file, Parcelable payload, String type) {
        this.file = file;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The File is written as a Serializable, the payload with the same flags passed in, and
        // completed as 1 or 0, since a Parcel stores it as an int.
        dest.writeSerializable(this.file);
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.type);
        dest.writeInt(this.completed ? 1 : 0);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public DocumentDownloadCompleteEvent(File file, Parcelable payload, String type, boolean completed) {
        this.file = file;
        this.payload = payload;
        this.type = type;
        this.completed = completed;
    }

    /**
     * Field order must match writeToParcel: file, payload, type, completed.
     */
    protected DocumentDownloadCompleteEvent(Parcel in) {
        this.file = (File) in.readSerializable();
        // The payload's concrete class is looked up through this class's class loader, so that
        // class must be reachable from it.
        this.payload = in.readParcelable(DocumentDownloadCompleteEvent.class.getClassLoader());
        this.type = in.readString();
        // Any stored value other than 1 reads back as false.
        this.completed = in.readInt() == 1;
    }

    public static final Creator<DocumentDownloadCompleteEvent> CREATOR = new Creator<DocumentDownloadCompleteEvent>() {
        @Override
        public DocumentDownloadCompleteEvent createFromParcel(Parcel source) {
            return new DocumentDownloadCompleteEvent(source);
        }

        @Override
        public DocumentDownloadCompleteEvent[] newArray(int size) {
            return new DocumentDownloadCompleteEvent[size];
        }
    };
}
