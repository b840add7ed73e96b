/*
 * Pairs a file path with the Throwable that kept the file from opening and moves both through a
 * Parcel, the path as a string and the error by Java serialization.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports a document that could not be opened, with the cause.
 */
public class PDFDocumentOpenFailedEvent implements Parcelable {

    private String filePath;
    private Throwable error;

    public PDFDocumentOpenFailedEvent(String filePath, Throwable error) {
        this.filePath = filePath;
        this.error = error;
    }

    public String getFilePath() {
        return filePath;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        // writeSerializable serializes the Throwable together with its cause chain and stack
        // trace; a Throwable that holds a field which cannot be serialized makes this call throw.
        dest.writeSerializable(this.error);
    }

    protected PDFDocumentOpenFailedEvent(Parcel in) {
        this.filePath = in.readString();
        // The cast restores the Throwable type after readSerializable, and an error written as
        // null comes back as null.
        this.error = (Throwable) in.readSerializable();
    }

    public static final Creator<PDFDocumentOpenFailedEvent> CREATOR = new Creator<PDFDocumentOpenFailedEvent>() {
        @Override
        public PDFDocumentOpenFailedEvent createFromParcel(Parcel source) {
            return new PDFDocumentOpenFailedEvent(source);
        }

        @Override
        public PDFDocumentOpenFailedEvent[] newArray(int size) {
            return new PDFDocumentOpenFailedEvent[size];
        }
    };
}
