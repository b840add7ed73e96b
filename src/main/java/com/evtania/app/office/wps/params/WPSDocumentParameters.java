/*
 * Holds the settings shared by every document type and turns them into two Bundles.
 * getDocumentSettings packs the stored save fields, while getDocumentOptions asks the subclass
 * through its abstract getters. Subclasses supply the document-specific values, such as read-only,
 * mode, watermark and the three menu and action lists. The base fields have no Parcelable code of
 * their own: a subclass writes them by calling writeFields after its own fields and restores them
 * with readFields at the same point, so both methods must keep the same order.
 */
package com.evtania.app.office.wps.params;

import android.os.Bundle;
import android.os.Parcel;

import com.evtania.app.support.Params;

/**
 * WPS文档参数配置抽象类，基类。
 */
public abstract class WPSDocumentParameters {

    /**
     * 普通模式。
     */
    public static final String MODE_NORMAL = "Normal";
    /**
     * 阅读模式。
     */
    public static final String MODE_READ = "ReadMode";
    /**
     * 编辑模式。
     */
    public static final String MODE_EDIT = "EditMode";
    /**
     * 编辑模式2。
     */
    public static final String MODE_EDIT2 = "EditMode2";
    /**
     * 只读模式。
     */
    public static final String MODE_READ_ONLY = "ReadOnly";

    private boolean autoSave;
    private boolean closeOnExit;
    private boolean showToolbar;
    private String path;
    /**
     * Default download address, returned by both getUrl and getAppUrl until setUrl replaces it;
     * readFields also overwrites it with whatever was parcelled.
     */
    private String url = "http://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";
    /**
     * Starts as FILE. name() is called on it when the settings Bundle or the Parcel is built, so
     * it must be non-null at those points.
     */
    private Params.DataType dataType = Params.DataType.FILE;
    /**
     * revisionMode through renameFile are not put into either Bundle; they travel only through
     * writeFields and readFields.
     */
    private boolean revisionMode;
    private boolean revisionPanelVisible;
    /**
     * useStylus and offlineLicense have no setter in this class, so apart from their false default
     * they change only in readFields.
     */
    private boolean useStylus;
    private boolean offlineLicense;
    private String renameFile;

    public WPSDocumentParameters() {
    }
    public abstract boolean isReadOnly();

    public abstract boolean isShowTitleBar();

    public abstract boolean isSaveOnClose();

    public abstract String getDocumentId();

    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    public abstract WPSDisallowedActionList getDisallowedActionList();

    /**
     * The open mode (such as MODE_NORMAL or MODE_READ_ONLY), or null when not set.
     */
    public abstract String getOpenModeType();

    /**
     * The open mode name handed to WPS.
     */
    public abstract String getOpenModeName();

    public abstract String getWatermarkText();

    public abstract int getWatermarkColor();

    /**
     * The WPS app's download address, that is {@link #getUrl()}.
     */
    public String getAppUrl() {
        return url;
    }

    public boolean isRevisionMode() {
        return revisionMode;
    }

    public void setRevisionMode(boolean revisionMode) {
        this.revisionMode = revisionMode;
    }

    public boolean isRevisionPanelVisible() {
        return revisionPanelVisible;
    }

    public void setRevisionPanelVisible(boolean revisionPanelVisible) {
        this.revisionPanelVisible = revisionPanelVisible;
    }

    public boolean isUseStylus() {
        return useStylus;
    }

    /**
     * Whether the WPS serial number is an offline one.
     */
    public boolean isOfflineLicense() {
        return offlineLicense;
    }

    /**
     * The new file name used when saving; empty keeps the name.
     */
    public String getRenameFile() {
        return renameFile;
    }

    public void setRenameFile(String renameFile) {
        this.renameFile = renameFile;
    }

    /**
     * The document's save settings: auto save, close on exit, toolbar shown, save path and data form.
     */
    public Bundle getDocumentSettings() {
        // Each value goes under a fixed string key. path may be null and is put as is, while
        // dataType is stored as its enum name, e.g. FILE becomes the string "FILE".
        Bundle settings = new Bundle();
        settings.putBoolean("autoSave", autoSave);
        settings.putBoolean("closeOnExit", closeOnExit);
        settings.putBoolean("showToolbar", showToolbar);
        settings.putString("path", path);
        settings.putString("dataType", dataType.name());
        return settings;
    }

    /**
     * The document's open options: read only, title bar shown, save on close.
     */
    public Bundle getDocumentOptions() {
        Bundle options = new Bundle();
        // Unlike getDocumentSettings, these three values come from the subclass overrides, not
        // from fields declared here.
        options.putBoolean("readOnly", isReadOnly());
        options.putBoolean("showTitleBar", isShowTitleBar());
        options.putBoolean("saveOnClose", isSaveOnClose());
        return options;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isCloseOnExit() {
        return closeOnExit;
    }

    public void setCloseOnExit(boolean closeOnExit) {
        this.closeOnExit = closeOnExit;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public Params.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Params.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Fixed order: url, path, the three save flags, the dataType name, the four revision, stylus
     * and license flags, then renameFile. Each boolean takes one byte, 1 for true and 0 for false.
     */
    void writeFields(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeByte(closeOnExit ? (byte) 1 : 0);
        dest.writeByte(autoSave ? (byte) 1 : 0);
        dest.writeByte(showToolbar ? (byte) 1 : 0);
        dest.writeString(dataType.name());
        dest.writeByte(revisionMode ? (byte) 1 : 0);
        dest.writeByte(revisionPanelVisible ? (byte) 1 : 0);
        dest.writeByte(useStylus ? (byte) 1 : 0);
        dest.writeByte(offlineLicense ? (byte) 1 : 0);
        dest.writeString(renameFile);
    }

    /**
     * Reads in exactly the writeFields order, and any nonzero byte counts as true. valueOf throws
     * IllegalArgumentException if the parcelled name matches no DataType constant, and
     * NullPointerException if the name is null.
     */
    void readFields(Parcel in){
        url = in.readString();
        path = in.readString();
        closeOnExit = in.readByte() != 0;
        autoSave = in.readByte() != 0;
        showToolbar = in.readByte() != 0;
        dataType = Params.DataType.valueOf(in.readString());
        revisionMode = in.readByte() != 0;
        revisionPanelVisible = in.readByte() != 0;
        useStylus = in.readByte() != 0;
        offlineLicense = in.readByte() != 0;
        renameFile = in.readString();
    }
}
