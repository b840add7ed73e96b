/*
 * Holds the options WPS opens a workbook with, including an open password and three switch lists
 * for menu bar items and actions. It is Parcelable, so it can travel inside an Intent.
 * writeToParcel and the Parcel constructor must handle the fields in one identical order, with the
 * base class's fields last through writeFields and readFields. getDocumentOptions builds on the
 * base class's options and adds the password.
 */
package com.evtania.app.office.wps.params;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parameters WPS opens a workbook with.
 */
public class WPSExcelParameters extends WPSDocumentParameters implements Parcelable {
    private String documentId;
    private boolean readOnly;
    /**
     * These initial values apply only to the no-argument constructor. The Parcel constructor
     * overwrites every field with what was written.
     */
    private boolean showTitleBar = true;
    private boolean saveOnClose;
    /**
     * Stores the mode exactly as set. getOpenModeType returns it unchanged, and getOpenModeName
     * maps it for WPS.
     */
    private String mode = WPSDocumentParameters.MODE_NORMAL;
    private String watermark;
    private int watermarkColor = Color.GRAY;
    private String password;
    /**
     * Each list starts with every switch off. The setters replace the instance and do not reject
     * null.
     */
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();

    public WPSExcelParameters() {
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    @Override
    public boolean isSaveOnClose() {
        return saveOnClose;
    }

    public void setSaveOnClose(boolean saveOnClose) {
        this.saveOnClose = saveOnClose;
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getOpenModeType() {
        return mode;
    }

    /**
     * EditMode2 is handed to WPS as EditMode.
     */
    @Override
    public String getOpenModeName() {
        // For example, MODE_EDIT2 returns MODE_EDIT. Any other value is returned as it is, and so
        // is null, because MODE_EDIT2.equals(null) is false.
        return MODE_EDIT2.equals(mode) ? MODE_EDIT : mode;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    @Override
    public String getWatermarkText() {
        return watermark;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    @Override
    public int getWatermarkColor() {
        return watermarkColor;
    }

    /**
     * The password used to open a password-protected workbook.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password for opening a password-protected workbook.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Bundle getDocumentOptions() {
        Bundle options = super.getDocumentOptions();
        // The key "password" is put even when no password is set, and then its value is null.
        options.putString("password", password);
        return options;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return menuBarViewDisabledList;
    }

    public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return menuBarViewHiddenList;
    }

    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        return disallowedActionList;
    }

    public void setDisallowedActionList(WPSDisallowedActionList disallowedActionList) {
        this.disallowedActionList = disallowedActionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class's fields are written first and the base fields last through writeFields; the Parcel
     * constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentId);
        // Each boolean takes one byte: 1 for true, 0 for false.
        dest.writeByte(readOnly ? (byte) 1 : 0);
        dest.writeByte(showTitleBar ? (byte) 1 : 0);
        dest.writeByte(saveOnClose ? (byte) 1 : 0);
        dest.writeString(mode);
        dest.writeString(watermark);
        dest.writeInt(watermarkColor);
        dest.writeString(password);
        // A list set to null is written as a null marker and reads back as null.
        dest.writeParcelable(menuBarViewDisabledList, flags);
        dest.writeParcelable(menuBarViewHiddenList, flags);
        dest.writeParcelable(disallowedActionList, flags);
        // The base class's fields must come after this class's fields, because the Parcel
        // constructor calls readFields last. Moving either call breaks every read that follows.
        writeFields(dest, flags);
    }

    protected WPSExcelParameters(Parcel in) {
        documentId = in.readString();
        // Any non-zero byte reads as true.
        readOnly = in.readByte() != 0;
        showTitleBar = in.readByte() != 0;
        saveOnClose = in.readByte() != 0;
        mode = in.readString();
        watermark = in.readString();
        watermarkColor = in.readInt();
        // Reads the password in the position where writeToParcel wrote it, between watermarkColor
        // and the lists. Presentation parameters have no such slot, so the two layouts differ.
        password = in.readString();
        menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
        readFields(in);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<WPSExcelParameters> CREATOR = new Creator<WPSExcelParameters>() {
        @Override
        public WPSExcelParameters createFromParcel(Parcel in) {
            return new WPSExcelParameters(in);
        }

        @Override
        public WPSExcelParameters[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new WPSExcelParameters[size];
        }
    };
}
