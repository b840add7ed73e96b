/*
 * Holds one float scale factor and passes it through a Parcel as a single float.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reports the scale of the displayed page after a pinch.
 */
public class PDFViewPageScaledEvent implements Parcelable {

    /**
     * Stored as given; the class does not limit it, so 0 or negative values pass through.
     */
    private float scale;

    public PDFViewPageScaledEvent(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back this single float, so the two must change together.
        dest.writeFloat(this.scale);
    }

    protected PDFViewPageScaledEvent(Parcel in) {
        this.scale = in.readFloat();
    }

    /**
     * Must stay named CREATOR for Android to rebuild the event.
     */
    public static final Creator<PDFViewPageScaledEvent> CREATOR = new Creator<PDFViewPageScaledEvent>() {
        @Override
        public PDFViewPageScaledEvent createFromParcel(Parcel source) {
            return new PDFViewPageScaledEvent(source);
        }

        @Override
        public PDFViewPageScaledEvent[] newArray(int size) {
            return new PDFViewPageScaledEvent[size];
        }
    };
}
