/*
 * Carries a PDFSettings and a Params object as one Parcelable payload, so the pair can be placed
 * in an Intent or Bundle. Fields are filled through the two-argument constructor or the setters.
 * The Parcel constructor, reached through CREATOR, rebuilds an instance by reading the two values
 * in the same order that writeToParcel writes them.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.Params;

public class PDFNavTabQueryUserDefined implements Parcelable {

    private PDFSettings settings;
    private Params params;

    public PDFNavTabQueryUserDefined() {
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Settings is written first and params second, and the Parcel constructor reads them in
        // that same order; swapping either side puts each value in the wrong field. A null field
        // is written as a null marker and comes back as null.
        dest.writeParcelable(this.settings, flags);
        dest.writeParcelable(this.params, flags);
    }

    public PDFNavTabQueryUserDefined(PDFSettings settings, Params params) {
        this.settings = settings;
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    protected PDFNavTabQueryUserDefined(Parcel in) {
        // Each read passes the class loader of the expected type, so the unparceled object's class
        // can be resolved.
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFNavTabQueryUserDefined> CREATOR = new Parcelable.Creator<PDFNavTabQueryUserDefined>() {
        @Override
        public PDFNavTabQueryUserDefined createFromParcel(Parcel source) {
            return new PDFNavTabQueryUserDefined(source);
        }

        @Override
        public PDFNavTabQueryUserDefined[] newArray(int size) {
            return new PDFNavTabQueryUserDefined[size];
        }
    };
}
