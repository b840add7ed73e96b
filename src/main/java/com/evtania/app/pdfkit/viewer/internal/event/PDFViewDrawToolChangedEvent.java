/*
 * Names one of two drawing tools and sends it through a Parcel as the enum's ordinal, with -1
 * standing for a null tool.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Switches the drawing tool between finger and stylus.
 */
public class PDFViewDrawToolChangedEvent implements Parcelable {

    /**
     * The ordinals are what goes into the parcel: FINGER is 0 and STYLUS is 1. Reordering or
     * inserting constants changes what already written parcels decode to.
     */
    public enum Type {
        FINGER, STYLUS
    }

    private Type type;

    public PDFViewDrawToolChangedEvent(Type type) {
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
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected PDFViewDrawToolChangedEvent(Parcel in) {
        int tmpType = in.readInt();
        // Maps -1 back to null and any other number through values(); for example, 1 becomes
        // STYLUS.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Creator<PDFViewDrawToolChangedEvent> CREATOR = new Creator<PDFViewDrawToolChangedEvent>() {
        @Override
        public PDFViewDrawToolChangedEvent createFromParcel(Parcel source) {
            return new PDFViewDrawToolChangedEvent(source);
        }

        @Override
        public PDFViewDrawToolChangedEvent[] newArray(int size) {
            return new PDFViewDrawToolChangedEvent[size];
        }
    };
}
