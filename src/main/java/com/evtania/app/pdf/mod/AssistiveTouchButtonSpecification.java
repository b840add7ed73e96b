/*
 * Holds a button's width, height and icon as plain ints and carries them through an Android
 * Parcel. writeToParcel writes the three ints in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two must therefore change
 * together. The no-argument constructor leaves all three at zero until the setters fill them.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class AssistiveTouchButtonSpecification implements Parcelable {
    private int width;
    private int height;
    private int icon;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "AssistiveTouchButtonSpecification{" +
                "width=" + width +
                ", height=" + height +
                ", icon=" + icon +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is width, height, icon. A Parcel stores no field names, so reading in any
        // other order would silently swap values.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.icon);
    }

    public AssistiveTouchButtonSpecification() {
    }

    protected AssistiveTouchButtonSpecification(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.icon = in.readInt();
    }

    public static final Parcelable.Creator<AssistiveTouchButtonSpecification> CREATOR = new Parcelable.Creator<AssistiveTouchButtonSpecification>() {
        @Override
        public AssistiveTouchButtonSpecification createFromParcel(Parcel source) {
            return new AssistiveTouchButtonSpecification(source);
        }

        @Override
        public AssistiveTouchButtonSpecification[] newArray(int size) {
            return new AssistiveTouchButtonSpecification[size];
        }
    };
}
