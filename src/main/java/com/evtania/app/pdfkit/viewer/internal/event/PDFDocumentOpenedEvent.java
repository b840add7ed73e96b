/*
 * Built empty and filled through setters with a document name, its file path and a reloaded flag.
 * All three fields cross a Parcel in a fixed order: two strings, then one byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports a document that was opened, or reopened after a save when reloaded is set.
 */
public class PDFDocumentOpenedEvent implements Parcelable {

    private String documentName;
    private String filePath;
    private boolean reloaded;

    /**
     * The fields stay null and false until the setters run, so a listener can see a null name or
     * path if the sender left them unset.
     */
    public PDFDocumentOpenedEvent() {
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isReloaded() {
        return reloaded;
    }

    public void setReloaded(boolean reloaded) {
        this.reloaded = reloaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentName);
        dest.writeString(this.filePath);
        // reloaded takes one byte, 1 or 0, and the reader counts any nonzero byte as true.
        dest.writeByte(this.reloaded ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads name, path and flag in the order they were written; swapping the two string reads
     * would give each string the other's value.
     */
    protected PDFDocumentOpenedEvent(Parcel in) {
        this.documentName = in.readString();
        this.filePath = in.readString();
        this.reloaded = in.readByte() != 0;
    }

    public static final Creator<PDFDocumentOpenedEvent> CREATOR = new Creator<PDFDocumentOpenedEvent>() {
        @Override
        public PDFDocumentOpenedEvent createFromParcel(Parcel source) {
            return new PDFDocumentOpenedEvent(source);
        }

        @Override
        public PDFDocumentOpenedEvent[] newArray(int size) {
            return new PDFDocumentOpenedEvent[size];
        }
    };
}
