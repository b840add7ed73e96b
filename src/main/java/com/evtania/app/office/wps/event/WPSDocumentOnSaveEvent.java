/*
 * Reports the outcome of a save as a Parcelable event: the path, whether the save happened,
 * whether it was a save-as, and an optional Throwable. The parcel layout is path, error, saved,
 * saveAs, which differs from the constructor's argument order. writeToParcel and the Parcel
 * constructor must keep that layout in step.
 */
package com.evtania.app.office.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnSaveEvent implements Parcelable {
    private final String path;
    private final Throwable error;
    private final boolean saved;
    private final boolean saveAs;

    public WPSDocumentOnSaveEvent(String path, boolean saved, boolean saveAs, Throwable error) {
        this.path = path;
        this.saved = saved;
        this.saveAs = saveAs;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public Throwable getError() {
        return error;
    }

    public boolean getSaved() {
        return saved;
    }

    public boolean getSaveAs() {
        return saveAs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeSerializable(this.error);
        // Each boolean goes over as the int 1 for true or 0 for false.
        dest.writeInt(this.saved ? 1 : 0);
        dest.writeInt(this.saveAs ? 1 : 0);
    }

    protected WPSDocumentOnSaveEvent(Parcel in) {
        this.path = in.readString();
        this.error = (Throwable) in.readSerializable();
        // Only an exact 1 reads as true; any other int, including 0, gives false.
        this.saved = in.readInt() == 1;
        this.saveAs = in.readInt() == 1;
    }

    public static final Parcelable.Creator<WPSDocumentOnSaveEvent> CREATOR = new Parcelable.Creator<WPSDocumentOnSaveEvent>() {
        @Override
        public WPSDocumentOnSaveEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnSaveEvent(source);
        }

        @Override
        public WPSDocumentOnSaveEvent[] newArray(int size) {
            return new WPSDocumentOnSaveEvent[size];
        }
    };
}
