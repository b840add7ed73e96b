/*
 * Holds an integer code, a message and a file path, all fixed at construction, and parcels them in
 * that order as an int followed by two strings.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells that a save request was ignored, with a code, the reason and the document path.
 */
public class PDFDocumentSaveIgnoredEvent implements Parcelable {

    /**
     * The meaning of each code value is left to sender and receiver; this class only stores and
     * carries it.
     */
    private int code;
    private String message;
    private String filePath;

    public PDFDocumentSaveIgnoredEvent(int code, String message, String filePath) {
        this.code = code;
        this.message = message;
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first and read first; the order of the three writes has to match the
        // protected constructor exactly, because a Parcel has no field names.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.filePath);
    }

    protected PDFDocumentSaveIgnoredEvent(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.filePath = in.readString();
    }

    public static final Creator<PDFDocumentSaveIgnoredEvent> CREATOR = new Creator<PDFDocumentSaveIgnoredEvent>() {
        @Override
        public PDFDocumentSaveIgnoredEvent createFromParcel(Parcel source) {
            return new PDFDocumentSaveIgnoredEvent(source);
        }

        @Override
        public PDFDocumentSaveIgnoredEvent[] newArray(int size) {
            return new PDFDocumentSaveIgnoredEvent[size];
        }
    };
}
