package com.evtania.app.office.wps.params;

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
     * Default download location, kept until setUrl replaces it; it is parcelled like the other
     * base fields.
     */
    private String url = "http://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";
    private Params.DataType dataType = Params.DataType.FILE;

    public WPSDocumentParameters() {
    }
    /**
     * Subclasses supply these values; the base class holds only the fields that writeFields and
     * readFields carry.
     */
    public abstract boolean isReadOnly();

    public abstract boolean isShowTitleBar();

    public abstract boolean isSaveOnClose();

    public abstract String getDocumentId();

    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    public abstract WPSDisallowedActionList getDisallowedActionList();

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
     * Writes the base fields after the subclass's own fields, in the order url, path, closeOnExit,
     * autoSave, showToolbar, dataType; readFields must read that same order. dataType must not be
     * null here, because its name is written.
     */
    void writeFields(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeByte(closeOnExit ? (byte) 1 : 0);
        dest.writeByte(autoSave ? (byte) 1 : 0);
        dest.writeByte(showToolbar ? (byte) 1 : 0);
        dest.writeString(dataType.name());
    }

    /**
     * Mirrors writeFields field for field. Reordering either method misaligns every later read.
     * valueOf throws IllegalArgumentException if the string is not a DataType constant name.
     */
    void readFields(Parcel in){
        url = in.readString();
        path = in.readString();
        closeOnExit = in.readByte() != 0;
        autoSave = in.readByte() != 0;
        showToolbar = in.readByte() != 0;
        dataType = Params.DataType.valueOf(in.readString());
    }
}
