/*
 * Parcelable holder for two colour strings, a primary colour and an accent colour. Neither
 * string's format is checked. Both are written and read in the same order, primary first, then
 * accent.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

public class OEMTheme implements Parcelable {
    private String primaryColor;
    private String accentColor;

    /**
     * Values are stored as passed; a null colour is kept and comes back as null after parceling.
     */
    public OEMTheme(String primaryColor, String accentColor) {
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If these two writes were swapped without swapping the reads, the colours would be
        // exchanged after a round trip.
        dest.writeString(this.primaryColor);
        dest.writeString(this.accentColor);
    }

    protected OEMTheme(Parcel in) {
        this.primaryColor = in.readString();
        this.accentColor = in.readString();
    }

    public static final Creator<OEMTheme> CREATOR = new Creator<OEMTheme>() {
        @Override
        public OEMTheme createFromParcel(Parcel source) {
            return new OEMTheme(source);
        }

        @Override
        public OEMTheme[] newArray(int size) {
            return new OEMTheme[size];
        }
    };

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }
}
