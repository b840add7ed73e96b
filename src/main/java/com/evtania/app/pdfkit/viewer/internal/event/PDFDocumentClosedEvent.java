/*
 * Holds a file path and a saved flag, set in the constructor and read back through getters, where
 * getDocumentType returns the flag. Both fields travel through a Parcel as a string and then a
 * single byte.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent when the editor closes a document. The flag tells the listener whether the document was
 * saved on the way out.
 */
public class PDFDocumentClosedEvent implements Parcelable {

    private String filePath;
    private boolean saved;

    public PDFDocumentClosedEvent(String filePath, boolean saved) {
        this.filePath = filePath;
        this.saved = saved;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the boolean passed as saved to the constructor.
     */
    public boolean getDocumentType() {
        return saved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields must be read in the same order writeToParcel wrote them: the path first, then the
     * flag byte.
     */
    protected PDFDocumentClosedEvent(Parcel in) {
        this.filePath = in.readString();
        this.saved = in.readByte() != 0;
    }

    public static final Creator<PDFDocumentClosedEvent> CREATOR = new Creator<PDFDocumentClosedEvent>() {
        @Override
        public PDFDocumentClosedEvent createFromParcel(Parcel source) {
            return new PDFDocumentClosedEvent(source);
        }

        @Override
        public PDFDocumentClosedEvent[] newArray(int size) {
            return new PDFDocumentClosedEvent[size];
        }
    };
}
