/*
 * Describes a document open as a Parcelable event holding the path, the file type and an optional
 * Throwable. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle the three values in the same order: string, then int, then serialized object.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenEvent implements Parcelable {
    private final String path;
    private final Params.RawFileType fileType;
    private final Throwable error;

    public WPSDocumentOnOpenEvent(String path, Params.RawFileType fileType, Throwable error) {
        this.path = path;
        this.fileType = fileType;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // The enum goes over as its ordinal, with -1 standing for null: a null type writes -1 and
        // the reader turns -1 back into null. The ordinal depends on declaration order, so both
        // sides need the same RawFileType constants in the same order.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        // The Throwable travels through Java serialization, which carries its message, stack trace
        // and cause; null is written as null.
        dest.writeSerializable(this.error);
    }

    protected WPSDocumentOnOpenEvent(Parcel in) {
        this.path = in.readString();
        int tmpFileType = in.readInt();
        // Any value other than -1 indexes values() directly, so an ordinal outside the array
        // throws ArrayIndexOutOfBoundsException.
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        this.error = (Throwable) in.readSerializable();
    }

    public static final Parcelable.Creator<WPSDocumentOnOpenEvent> CREATOR = new Parcelable.Creator<WPSDocumentOnOpenEvent>() {
        @Override
        public WPSDocumentOnOpenEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnOpenEvent(source);
        }

        @Override
        public WPSDocumentOnOpenEvent[] newArray(int size) {
            return new WPSDocumentOnOpenEvent[size];
        }
    };
}
