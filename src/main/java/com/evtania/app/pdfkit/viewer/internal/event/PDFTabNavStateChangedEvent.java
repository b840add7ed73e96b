/*
 * Carries two flags about the tab navigation between parts of the viewer and through a Parcel,
 * written as two bytes in field order. Expanded is fixed when the event is built; visible starts
 * false and can be set afterwards.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports the state of the tab navigation: expanded or collapsed, and whether it is visible.
 */
public class PDFTabNavStateChangedEvent implements Parcelable {

    private boolean expanded;
    private boolean visible;

    /**
     * Leaves both flags false.
     */
    public PDFTabNavStateChangedEvent() {
    }

    /**
     * Visible stays false here until setVisible is called.
     */
    public PDFTabNavStateChangedEvent(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true. Expanded must come first because the Parcel
        // constructor reads the bytes in the same order.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    protected PDFTabNavStateChangedEvent(Parcel in) {
        this.expanded = in.readByte() != 0;
        this.visible = in.readByte() != 0;
    }

    public static final Creator<PDFTabNavStateChangedEvent> CREATOR = new Creator<PDFTabNavStateChangedEvent>() {
        @Override
        public PDFTabNavStateChangedEvent createFromParcel(Parcel source) {
            return new PDFTabNavStateChangedEvent(source);
        }

        @Override
        public PDFTabNavStateChangedEvent[] newArray(int size) {
            return new PDFTabNavStateChangedEvent[size];
        }
    };
}
