/*
 * Describes a spacing element in a tab's button row, made only through the space and divider
 * factories or from a Parcel. It reports type SPACE and has no id, icon, title or options. It is
 * always enabled, and setEnabled has no effect. Only the size and the space kind are parcelled,
 * and the kind is stored as its enum ordinal.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public class SpaceActionButton implements CustomNavigationTab.ActionButton {

    /**
     * The ordinal of the constant is what gets parcelled, so reordering these constants changes
     * how stored values read back.
     */
    public enum SpaceType{
        DEFAULT,
        DIVIDER
    }

    private int size;
    private SpaceType spaceType;

    /**
     * Private so that callers must choose the kind through divider or space.
     */
    private SpaceActionButton(final int size, final SpaceType spaceType){
        this.size = size;
        this.spaceType = spaceType;
    }

    public static SpaceActionButton divider(final int size){
        return new SpaceActionButton(size, SpaceType.DIVIDER);
    }

    public static SpaceActionButton space(final int size){
        return new SpaceActionButton(size, SpaceType.DEFAULT);
    }

    public SpaceType getSpaceType(){
        return spaceType;
    }

    public int getSize() {
        return size;
    }

    public static final Parcelable.Creator<SpaceActionButton> CREATOR = new Parcelable.Creator<SpaceActionButton>() {
        @Override
        public SpaceActionButton createFromParcel(Parcel in) {
            return new SpaceActionButton(in);
        }

        @Override
        public SpaceActionButton[] newArray(int size) {
            return new SpaceActionButton[size];
        }
    };

    @Override
    public int getIcon() {
        // -1 stands for "no icon", because a spacer draws none.
        return -1;
    }

    @Override
    public int getId() {
        // Every spacer reports -1, so ids cannot tell spacers apart.
        return -1;
    }

    @Override
    public CustomNavigationTab.ActionButton.Options getOptions() {
        // Spacers have no options. Callers should check getType before using this.
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public final Type getType() {
        return Type.SPACE;
    }

    @Override
    public boolean isEnabled() {
        // Always true, whatever is passed to setEnabled.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        // The kind is written as its ordinal; for example, DIVIDER is written as 1 and DEFAULT as
        // 0.
        dest.writeInt(this.spaceType.ordinal());
    }

    protected SpaceActionButton(Parcel in) {
        // Reads the size and space type written by writeToParcel.
        this.size = in.readInt();
        // Indexes values() by the stored ordinal. A number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.spaceType = SpaceType.values()[in.readInt()];
    }
}
