/*
 * Holds one float ink width and passes it through a Parcel as a single float.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a new ink width in pixels for the stylus pad.
 */
public class PDFViewDrawLineWeightChangedEvent implements Parcelable {

    /**
     * Not checked on construction, so zero, negative or NaN widths are stored as given.
     */
    private float weight;

    public PDFViewDrawLineWeightChangedEvent(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeFloat and readFloat keep the exact value, so a width such as 2.5f comes back
        // unchanged.
        dest.writeFloat(this.weight);
    }

    protected PDFViewDrawLineWeightChangedEvent(Parcel in) {
        this.weight = in.readFloat();
    }

    /**
     * Must stay public, static and named CREATOR for Android to unparcel this type.
     */
    public static final Creator<PDFViewDrawLineWeightChangedEvent> CREATOR = new Creator<PDFViewDrawLineWeightChangedEvent>() {
        @Override
        public PDFViewDrawLineWeightChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawLineWeightChangedEvent(source);
        }

        @Override
        public PDFViewDrawLineWeightChangedEvent[] newArray(int size) {
            return new PDFViewDrawLineWeightChangedEvent[size];
        }
    };
}
