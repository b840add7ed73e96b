/*
 * Event payload naming a stamp-mode transition (Type) and, optionally, the strokes item to place;
 * it is parcelled as the type's ordinal followed by the item.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

/**
 * Enters, leaves, clears or saves stamp placing. ENTER may carry the strokes item to place.
 */
public class PDFViewStampModeEvent implements Parcelable {

    public enum Type {
        ENTER, EXIT, CLEAR, SAVE
    }

    private Type type;
    private StrokesItem strokesItem;

    public PDFViewStampModeEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public StrokesItem getStrokesItem() {
        return strokesItem;
    }

    /**
     * The constructor leaves the strokes item null, so getStrokesItem returns null unless this is
     * called before the event is sent.
     */
    public void setStampItem(StrokesItem strokesItem) {
        this.strokesItem = strokesItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1. Ordinals start at 0, so EXIT goes out as 1 and comes back
        // as Type.values()[1].
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.strokesItem, flags);
    }

    protected PDFViewStampModeEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        // Read in the same order as written, the int type first and then the item; a null item
        // written by writeParcelable comes back as null.
        this.strokesItem = in.readParcelable(StrokesItem.class.getClassLoader());
    }

    public static final Creator<PDFViewStampModeEvent> CREATOR = new Creator<PDFViewStampModeEvent>() {
        @Override
        public PDFViewStampModeEvent createFromParcel(Parcel source) {
            return new PDFViewStampModeEvent(source);
        }

        @Override
        public PDFViewStampModeEvent[] newArray(int size) {
            return new PDFViewStampModeEvent[size];
        }
    };
}
