/*
 * Holds one markup kind, highlight, underline or strike-through, and parcels it as the enum
 * ordinal, with null kept as -1.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the displayed page to mark the selected text with the given markup.
 */
public class PDFDocumentMarkSelectionEvent implements Parcelable {

    public enum MarkType {
        HIGHLIGHT, UNDERLINE, STRIKE_THROUGH
    }

    private MarkType markType;

    public PDFDocumentMarkSelectionEvent(MarkType markType) {
        this.markType = markType;
    }

    public MarkType getMarkType() {
        return markType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // STRIKE_THROUGH is written as 2, and null is written as -1 so it does not collide with
        // HIGHLIGHT at 0.
        dest.writeInt(this.markType == null ? -1 : this.markType.ordinal());
    }

    protected PDFDocumentMarkSelectionEvent(Parcel in) {
        int tmpMarkType = in.readInt();
        // Any value other than -1 indexes MarkType.values() directly, so reading relies on the
        // writer having used the same constant order.
        this.markType = tmpMarkType == -1 ? null : MarkType.values()[tmpMarkType];
    }

    public static final Creator<PDFDocumentMarkSelectionEvent> CREATOR = new Creator<PDFDocumentMarkSelectionEvent>() {
        @Override
        public PDFDocumentMarkSelectionEvent createFromParcel(Parcel source) {
            return new PDFDocumentMarkSelectionEvent(source);
        }

        @Override
        public PDFDocumentMarkSelectionEvent[] newArray(int size) {
            return new PDFDocumentMarkSelectionEvent[size];
        }
    };
}
