/*
 * Describes a navigation bar as the side its buttons sit on (START or END) plus a flag for
 * preferring text, and makes it Parcelable so it can travel inside PDFUISpecification. plain()
 * gives the START, non-text default that PDFUISpecification starts from. writeToParcel stores the
 * enum as its ordinal, with -1 standing for null, and the boolean as one byte. The Parcel
 * constructor decodes both in that order.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationBarSpecification implements Parcelable {
    public enum ButtonsDirection {START, END}

    private ButtonsDirection buttonsDirection;
    private boolean preferText;

    public static NavigationBarSpecification plain() {
        return new NavigationBarSpecification(ButtonsDirection.START, false);
    }

    public ButtonsDirection getButtonsDirection() {
        return buttonsDirection;
    }

    public void setButtonsDirection(ButtonsDirection buttonsDirection) {
        this.buttonsDirection = buttonsDirection;
    }

    public boolean getPreferText() {
        return preferText;
    }

    public void setPreferText(boolean preferText) {
        this.preferText = preferText;
    }

    @Override
    public String toString() {
        return "NavigationBarSpecification{" +
                "buttonsDirection=" + buttonsDirection +
                ", preferText=" + preferText +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Storing the ordinal ties the parcel format to the enum's declaration order: a constant
        // inserted before END would make a parcelled END read back as the new constant.
        dest.writeInt(this.buttonsDirection == null ? -1 : this.buttonsDirection.ordinal());
        dest.writeByte(this.preferText ? (byte) 1 : (byte) 0);
    }

    public NavigationBarSpecification(ButtonsDirection buttonsDirection, boolean preferText) {
        this.buttonsDirection = buttonsDirection;
        this.preferText = preferText;
    }

    protected NavigationBarSpecification(Parcel in) {
        int tmpButtonsDirection = in.readInt();
        // A stored -1 maps back to null. Any other value indexes values(), so an out-of-range
        // ordinal throws ArrayIndexOutOfBoundsException.
        this.buttonsDirection = tmpButtonsDirection == -1 ? null : ButtonsDirection.values()[tmpButtonsDirection];
        this.preferText = in.readByte() != 0;
    }

    public NavigationBarSpecification() {

    }

    public static final Parcelable.Creator<NavigationBarSpecification> CREATOR = new Parcelable.Creator<NavigationBarSpecification>() {
        @Override
        public NavigationBarSpecification createFromParcel(Parcel source) {
            return new NavigationBarSpecification(source);
        }

        @Override
        public NavigationBarSpecification[] newArray(int size) {
            return new NavigationBarSpecification[size];
        }
    };
}
