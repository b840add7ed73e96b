/*
 * Wraps one selected-text string in a Parcelable, so it can be passed as a parcel, for example in
 * an Intent or Bundle.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentCopySelectionEvent implements Parcelable {
    /**
     * There is no setter, so after construction only the Parcel constructor assigns this field.
     */
    private String selectedText;

    public PDFDocumentCopySelectionEvent(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectedText);
    }

    /**
     * Reads the single string that writeToParcel writes; null text stays null.
     */
    protected PDFDocumentCopySelectionEvent(Parcel in) {
        this.selectedText = in.readString();
    }

    public static final Creator<PDFDocumentCopySelectionEvent> CREATOR = new Creator<PDFDocumentCopySelectionEvent>() {
        @Override
        public PDFDocumentCopySelectionEvent createFromParcel(Parcel source) {
            return new PDFDocumentCopySelectionEvent(source);
        }

        @Override
        public PDFDocumentCopySelectionEvent[] newArray(int size) {
            return new PDFDocumentCopySelectionEvent[size];
        }
    };
}
