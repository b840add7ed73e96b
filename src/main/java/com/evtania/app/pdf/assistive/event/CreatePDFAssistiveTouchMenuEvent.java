/*
 * Parcelable payload carrying a Params and a PDFSettings; it can be built empty and filled through
 * setters, or built with both values at once.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.Params;

public class CreatePDFAssistiveTouchMenuEvent implements Parcelable {
    private Params params;
    private PDFSettings settings;

    /**
     * Both fields stay null until the setters are called.
     */
    public CreatePDFAssistiveTouchMenuEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Params is written before settings and the parcel constructor reads them in the same
        // order; a null value is recorded by writeParcelable and comes back as null from
        // readParcelable.
        dest.writeParcelable(this.params, flags);
        dest.writeParcelable(this.settings, flags);
    }

    public CreatePDFAssistiveTouchMenuEvent(Params params, PDFSettings settings) {
        this.params = params;
        this.settings = settings;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings;
    }

    public Params getParams() {
        return params;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    protected CreatePDFAssistiveTouchMenuEvent(Parcel in) {
        // Each value is read with its own class's loader, which lets the parcel find the concrete
        // types when it is read.
        this.params = in.readParcelable(Params.class.getClassLoader());
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Creator<CreatePDFAssistiveTouchMenuEvent> CREATOR = new Creator<CreatePDFAssistiveTouchMenuEvent>() {
        @Override
        public CreatePDFAssistiveTouchMenuEvent createFromParcel(Parcel source) {
            return new CreatePDFAssistiveTouchMenuEvent(source);
        }

        @Override
        public CreatePDFAssistiveTouchMenuEvent[] newArray(int size) {
            return new CreatePDFAssistiveTouchMenuEvent[size];
        }
    };
}
