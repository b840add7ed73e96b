/*
 * Holds one named on/off switch that can pass through a Parcel or through Java serialization.
 * EditTable builds its switches from these and toggles them with setEnabled, so an entry can
 * change after it is built.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 编辑表项。
 */
@Deprecated
public class EditEntry implements Parcelable, Serializable {
    /**
     * Fields are not final: setEnabled changes an entry in place, and every holder of the same
     * reference sees the change.
     */
    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // For example, an entry named AT_SAVE that is enabled prints as {AT_SAVE:true}.
        return "{" + name + ":" + enabled + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The flag is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    public EditEntry(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the name and then the flag byte, the same order writeToParcel writes them.
     */
    private EditEntry(Parcel in) {
        this.name = in.readString();
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EditEntry> CREATOR = new Parcelable.Creator<EditEntry>() {
        @Override
        public EditEntry createFromParcel(Parcel source) {
            return new EditEntry(source);
        }

        @Override
        public EditEntry[] newArray(int size) {
            return new EditEntry[size];
        }
    };
}
