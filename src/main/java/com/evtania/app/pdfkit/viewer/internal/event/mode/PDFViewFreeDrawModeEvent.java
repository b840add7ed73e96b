/*
 * Carries a view mode, fixed to FREE_DRAW by the public constructor, together with an optional
 * motion event. Both move through a Parcel: the mode as an ordinal, then the motion event as a
 * Parcelable.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.evtania.app.vm.ViewMode;

/**
 * Asks every part of the viewer to switch to free drawing. The motion event that started it may
 * be null.
 */
public class PDFViewFreeDrawModeEvent implements Parcelable {

    private ViewMode mode;
    /**
     * Holds the same reference that was passed in; no copy is made here.
     */
    private MotionEvent motionEvent;

    public ViewMode getMode() {
        return mode;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public PDFViewFreeDrawModeEvent(MotionEvent motionEvent) {
        this.mode = ViewMode.FREE_DRAW;
        this.motionEvent = motionEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        // writeParcelable also records a null motion event, which readParcelable turns back into
        // null.
        dest.writeParcelable(this.motionEvent, flags);
    }

    protected PDFViewFreeDrawModeEvent(Parcel in) {
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : ViewMode.values()[tmpMode];
        // MotionEvent's class loader is used to find its CREATOR when it is read.
        this.motionEvent = in.readParcelable(MotionEvent.class.getClassLoader());
    }

    public static final Creator<PDFViewFreeDrawModeEvent> CREATOR = new Creator<PDFViewFreeDrawModeEvent>() {
        @Override
        public PDFViewFreeDrawModeEvent createFromParcel(Parcel source) {
            return new PDFViewFreeDrawModeEvent(source);
        }

        @Override
        public PDFViewFreeDrawModeEvent[] newArray(int size) {
            return new PDFViewFreeDrawModeEvent[size];
        }
    };
}
