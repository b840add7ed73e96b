/*
 * Wraps one immutable int as a Parcelable: writeToParcel writes it with writeInt, and the Parcel
 * constructor reads it back with readInt.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegerParcelable implements Parcelable {
    private final int value;

    public IntegerParcelable(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    /**
     * Only CREATOR calls this. Reading must mirror writeToParcel, so any added field has to be
     * written and read in the same order in both places.
     */
    protected IntegerParcelable(Parcel in) {
        this.value = in.readInt();
    }

    public static final Creator<IntegerParcelable> CREATOR = new Creator<IntegerParcelable>() {
        @Override
        public IntegerParcelable createFromParcel(Parcel source) {
            return new IntegerParcelable(source);
        }

        @Override
        public IntegerParcelable[] newArray(int size) {
            return new IntegerParcelable[size];
        }
    };
}
