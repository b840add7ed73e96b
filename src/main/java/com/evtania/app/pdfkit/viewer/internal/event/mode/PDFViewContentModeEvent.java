/*
 * Carries a view mode that the public constructor always sets to CONTENT, and moves it through a
 * Parcel as the enum's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

/**
 * Asks every part of the viewer to switch to content (text selection) mode.
 */
public class PDFViewContentModeEvent implements Parcelable {

    /**
     * There is no setter, so only the Parcel constructor can give this field anything other than
     * CONTENT.
     */
    private ViewMode mode;

    public ViewMode getMode() {
        return mode;
    }

    public PDFViewContentModeEvent() {
        this.mode = ViewMode.CONTENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for null. Any other value is an ordinal, which ties the parcel to the order of
        // ViewMode's constants.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    }

    protected PDFViewContentModeEvent(Parcel in) {
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : ViewMode.values()[tmpMode];
    }

    /**
     * Android needs this exact field name to recreate the event.
     */
    public static final Creator<PDFViewContentModeEvent> CREATOR = new Creator<PDFViewContentModeEvent>() {
        @Override
        public PDFViewContentModeEvent createFromParcel(Parcel source) {
            return new PDFViewContentModeEvent(source);
        }

        @Override
        public PDFViewContentModeEvent[] newArray(int size) {
            return new PDFViewContentModeEvent[size];
        }
    };
}
