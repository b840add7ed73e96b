/*
 * Parcelable event that carries one package name, written to and read from a Parcel as a single
 * string.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ClearAppDataEvent implements Parcelable {
    private String packageName;

    public ClearAppDataEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    /**
     * Must read fields in the order writeToParcel writes them; with one string field that is
     * packageName alone.
     */
    protected ClearAppDataEvent(Parcel in) {
        this.packageName = in.readString();
    }

    public static final Creator<ClearAppDataEvent> CREATOR = new Creator<ClearAppDataEvent>() {
        @Override
        public ClearAppDataEvent createFromParcel(Parcel in) {
            return new ClearAppDataEvent(in);
        }

        @Override
        public ClearAppDataEvent[] newArray(int size) {
            return new ClearAppDataEvent[size];
        }
    };

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Leaves packageName null until setPackageName is called; a null name is written and read back
     * as null.
     */
    public ClearAppDataEvent() {
    }
}
