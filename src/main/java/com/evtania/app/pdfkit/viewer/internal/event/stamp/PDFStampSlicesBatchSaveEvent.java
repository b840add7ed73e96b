/*
 * Event payload pairing one strokes item with one StampSlice, both set only in the constructor and
 * read through getters. Both travel through a Parcel as nested parcelables, the strokes item
 * first.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

/**
 * Asks the viewer to stamp the page sides with the slices of one strokes item.
 */
public class PDFStampSlicesBatchSaveEvent implements Parcelable {

    private StrokesItem strokesItem;
    private StampSlice slices;

    /**
     * Either argument may be null: writeParcelable records a null, and readParcelable returns it
     * as null.
     */
    public PDFStampSlicesBatchSaveEvent(StrokesItem strokesItem, StampSlice slices) {
        this.strokesItem = strokesItem;
        this.slices = slices;
    }

    public StrokesItem getStrokesItem() {
        return strokesItem;
    }

    public StampSlice getSlices() {
        return slices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.strokesItem, flags);
        dest.writeParcelable(this.slices, flags);
    }

    protected PDFStampSlicesBatchSaveEvent(Parcel in) {
        this.strokesItem = in.readParcelable(StrokesItem.class.getClassLoader());
        // Each nested object is read with its own class's loader, which the Parcel needs to find
        // that class's Creator. Reading slices before the item would misread both.
        this.slices = in.readParcelable(StampSlice.class.getClassLoader());
    }

    public static final Creator<PDFStampSlicesBatchSaveEvent> CREATOR = new Creator<PDFStampSlicesBatchSaveEvent>() {
        @Override
        public PDFStampSlicesBatchSaveEvent createFromParcel(Parcel source) {
            return new PDFStampSlicesBatchSaveEvent(source);
        }

        @Override
        public PDFStampSlicesBatchSaveEvent[] newArray(int size) {
            return new PDFStampSlicesBatchSaveEvent[size];
        }
    };
}
