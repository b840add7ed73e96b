/*
 * Event payload that, when built by the public constructor, carries ViewMode.READ_ONLY, and whose
 * mode crosses a Parcel as its enum ordinal.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.ViewMode;

/**
 * Asks every part of the viewer to switch to read-only mode.
 */
public class PDFViewReadOnlyModeEvent implements Parcelable {

    private ViewMode mode;

    public ViewMode getMode() {
        return mode;
    }

    public PDFViewReadOnlyModeEvent() {
        this.mode = ViewMode.READ_ONLY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null mode is written as -1, because ordinals start at 0. The Parcel constructor maps
        // -1 back to null, and any other value n back to ViewMode.values()[n], so reads must
        // mirror this single int.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    }

    protected PDFViewReadOnlyModeEvent(Parcel in) {
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : ViewMode.values()[tmpMode];
    }

    public static final Creator<PDFViewReadOnlyModeEvent> CREATOR = new Creator<PDFViewReadOnlyModeEvent>() {
        @Override
        public PDFViewReadOnlyModeEvent createFromParcel(Parcel source) {
            return new PDFViewReadOnlyModeEvent(source);
        }

        @Override
        public PDFViewReadOnlyModeEvent[] newArray(int size) {
            return new PDFViewReadOnlyModeEvent[size];
        }
    };
}
