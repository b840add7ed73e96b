/*
 * Carries the PDF viewer's user name, view mode and nested PDFSettings, and parcels them in that
 * order. The setters replace null with defaults, so values set through them are never null.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PDF阅读参数设置。
 */
public class PDFParameters implements Parcelable {

    /**
     * 用户姓名。
     */
    private String userName = "用户";
    /**
     * 阅读模式。
     */
    private String viewMode = "Normal";
    /**
     * 阅读选项。
     */
    private PDFSettings settings = new PDFSettings();

    public PDFParameters() {
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setUserName(String userName) {
        // A null name falls back to the same default string the field starts with.
        this.userName = userName == null ? "用户" : userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(viewMode);
        // writeParcelable records the class of settings, so the Parcel constructor can rebuild it
        // with the PDFSettings class loader.
        dest.writeParcelable(settings, flags);
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode == null ? "Normal" : viewMode;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    @Deprecated
    public void setMode(String mode) {
        // An alias that goes through setViewMode, so a null mode here also becomes "Normal".
        setViewMode(mode);
    }

    public void setSettings(PDFSettings settings) {
        // null becomes a fresh PDFSettings, so getSettings returns a usable object after any call
        // to this setter.
        this.settings = settings == null ? new PDFSettings() : settings;
    }

    protected PDFParameters(Parcel in) {
        userName = in.readString();
        viewMode = in.readString();
        settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Creator<PDFParameters> CREATOR = new Creator<PDFParameters>() {
        @Override
        public PDFParameters createFromParcel(Parcel in) {
            return new PDFParameters(in);
        }

        @Override
        public PDFParameters[] newArray(int size) {
            return new PDFParameters[size];
        }
    };
}
