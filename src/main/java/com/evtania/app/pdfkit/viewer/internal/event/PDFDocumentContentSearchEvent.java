/*
 * Wraps one of three search commands and passes it through a Parcel as the enum's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Moves the search cursor view: NEXT and PREVIOUS show the current hit, EXIT leaves search mode.
 */
public class PDFDocumentContentSearchEvent implements Parcelable {

    public enum Type {
        NEXT, PREVIOUS, EXIT
    }

    private Type type;

    public PDFDocumentContentSearchEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 so it cannot be confused with ordinal 0 (NEXT); any other
        // value is written as its ordinal, so EXIT is written as 2.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected PDFDocumentContentSearchEvent(Parcel in) {
        int tmpType = in.readInt();
        // The ordinal is looked up in the current enum order, so reordering or removing constants
        // changes what a parcelled value reads back as; -1 restores null.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Creator<PDFDocumentContentSearchEvent> CREATOR = new Creator<PDFDocumentContentSearchEvent>() {
        @Override
        public PDFDocumentContentSearchEvent createFromParcel(Parcel source) {
            return new PDFDocumentContentSearchEvent(source);
        }

        @Override
        public PDFDocumentContentSearchEvent[] newArray(int size) {
            return new PDFDocumentContentSearchEvent[size];
        }
    };
}
