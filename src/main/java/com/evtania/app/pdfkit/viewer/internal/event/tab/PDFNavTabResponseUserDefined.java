/*
 * Wraps a single DefaultNavigationTabCreator as a Parcelable, so it can travel inside an Intent or
 * Bundle. The creator is set through the constructor or setter, written by writeToParcel, and
 * restored by the Parcel constructor that CREATOR calls.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.DefaultNavigationTabCreator;

public class PDFNavTabResponseUserDefined implements Parcelable {


    private DefaultNavigationTabCreator creator;

    public PDFNavTabResponseUserDefined() {
    }

    public void setCreator(DefaultNavigationTabCreator creator) {
        this.creator = creator;
    }

    public DefaultNavigationTabCreator getCreator() {
        return creator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator is the only value in the parcel; a null creator is written as a null marker
        // and read back as null.
        dest.writeParcelable(this.creator, flags);
    }

    public PDFNavTabResponseUserDefined(DefaultNavigationTabCreator creator) {
        this.creator = creator;
    }

    protected PDFNavTabResponseUserDefined(Parcel in) {
        // The DefaultNavigationTabCreator class loader is needed to resolve the concrete class
        // being unparceled.
        this.creator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFNavTabResponseUserDefined> CREATOR = new Parcelable.Creator<PDFNavTabResponseUserDefined>() {
        @Override
        public PDFNavTabResponseUserDefined createFromParcel(Parcel source) {
            return new PDFNavTabResponseUserDefined(source);
        }

        @Override
        public PDFNavTabResponseUserDefined[] newArray(int size) {
            return new PDFNavTabResponseUserDefined[size];
        }
    };
}
