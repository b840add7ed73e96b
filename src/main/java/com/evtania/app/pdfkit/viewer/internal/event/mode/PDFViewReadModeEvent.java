/*
 * Carries a view mode that the public constructor always sets to READ, and moves it through a
 * Parcel as the enum's ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

/**
 * Asks every part of the viewer to switch to read mode.
 */
public class PDFViewReadModeEvent implements Parcelable {

    /**
     * There is no setter, so only a parcel holding another ordinal or -1 can leave this as
     * something other than READ.
     */
    private ViewMode mode;

    public ViewMode getMode() {
        return mode;
    }

    public PDFViewReadModeEvent() {
        this.mode = ViewMode.READ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses -1 for null and otherwise the position of the constant in ViewMode.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    }

    protected PDFViewReadModeEvent(Parcel in) {
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : ViewMode.values()[tmpMode];
    }

    /**
     * Android finds this field by its exact name.
     */
    public static final Creator<PDFViewReadModeEvent> CREATOR = new Creator<PDFViewReadModeEvent>() {
        @Override
        public PDFViewReadModeEvent createFromParcel(Parcel source) {
            return new PDFViewReadModeEvent(source);
        }

        @Override
        public PDFViewReadModeEvent[] newArray(int size) {
            return new PDFViewReadModeEvent[size];
        }
    };
}
