/*
 * Describes a failed document open as a Parcelable event holding the path, file type and
 * Throwable. It has the same fields, getters and parcel layout as WPSDocumentOnOpenEvent. Values
 * are written as a string, an int ordinal and then a serialized Throwable, and the Parcel
 * constructor reads them back in that order.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenFailedEvent implements Parcelable {
    private final String path;
    private final Params.RawFileType fileType;
    private final Throwable error;

    public WPSDocumentOnOpenFailedEvent(String path, Params.RawFileType fileType, Throwable error) {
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
        // -1 marks a null file type and any other value is the constant's ordinal, so both ends of
        // the parcel need the same RawFileType declaration order.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeSerializable(this.error);
    }

    protected WPSDocumentOnOpenFailedEvent(Parcel in) {
        this.path = in.readString();
        int tmpFileType = in.readInt();
        // Values other than -1 index values() without a range check; an ordinal beyond the array
        // throws ArrayIndexOutOfBoundsException.
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        // readSerializable returns null when null was written, so a missing error stays null.
        this.error = (Throwable) in.readSerializable();
    }

    public static final Parcelable.Creator<WPSDocumentOnOpenFailedEvent> CREATOR = new Parcelable.Creator<WPSDocumentOnOpenFailedEvent>() {
        @Override
        public WPSDocumentOnOpenFailedEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnOpenFailedEvent(source);
        }

        @Override
        public WPSDocumentOnOpenFailedEvent[] newArray(int size) {
            return new WPSDocumentOnOpenFailedEvent[size];
        }
    };
}
