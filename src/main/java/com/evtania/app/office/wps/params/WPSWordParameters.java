/*
 * Word form of the document parameters: it keeps the text, mode, watermark and menu-restriction
 * settings, answers the base class's abstract getters from them, and packs the text values into
 * two extra Bundles. When parcelled, its own fields are written first and the base fields are
 * appended through writeFields, and the Parcel constructor reads them back in the same order. copy
 * builds a new instance by assigning the fields declared in this class one by one.
 */
package com.evtania.app.office.wps.params;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtania.app.support.Copyable;

/**
 * WPS打开Word的参数设置。
 */
public class WPSWordParameters extends WPSDocumentParameters
        implements Parcelable, Copyable<WPSWordParameters> {
    private String documentId;
    /**
     * Defaults: black text, font size 8.8, title bar shown, Normal mode and red highlight. The
     * other flags start false, and documentId and watermark start null.
     */
    private int textColor = Color.BLACK;
    private float fontSize = 8.8f;
    private boolean readOnly;
    private boolean showTitleBar = true;
    private boolean saveOnClose;
    private String mode = WPSDocumentParameters.MODE_NORMAL;
    private String watermark;
    private int highlightColor = Color.RED;
    /**
     * Its only effect is the deleteOnClose entry of getWordOptions; setting it through
     * setLegacyFlag also logs an error.
     */
    @Deprecated
    private boolean legacyFlag;
    /**
     * The three lists start as new instances, so their getters return non-null until a setter
     * replaces one; the setters also accept null.
     */
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();

    public WPSWordParameters() {
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    @Override
    public boolean isSaveOnClose() {
        return saveOnClose;
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getMode() {
        // EditMode2 is reported as plain EditMode. For example, after setMode(MODE_EDIT2), getMode
        // returns "EditMode" while getRawMode and getOpenModeType still return "EditMode2". A null
        // mode comes back as null, because equals is called on the constant.
        if(MODE_EDIT2.equals(mode)) {
            return MODE_EDIT;
        }
        return mode;
    }

    public String getRawMode(){
        return mode;
    }

    public String getWatermark() {
        return watermark;
    }

    @Override
    public String getOpenModeType() {
        // Returns the stored mode unmapped, while getOpenModeName goes through getMode and so
        // folds EditMode2 into EditMode.
        return mode;
    }

    @Override
    public String getOpenModeName() {
        return getMode();
    }

    @Override
    public String getWatermarkText() {
        return watermark;
    }

    @Override
    public int getWatermarkColor() {
        // The watermark reuses the text colour, so setTextColor changes both values.
        return textColor;
    }

    /**
     * Text settings: text colour, font size and highlight colour.
     */
    public Bundle getWordSettings() {
        Bundle settings = new Bundle();
        settings.putInt("textColor", textColor);
        settings.putFloat("fontSize", fontSize);
        settings.putInt("highlightColor", highlightColor);
        return settings;
    }

    /**
     * Text options: whether the document is deleted after closing.
     */
    public Bundle getWordOptions() {
        Bundle options = new Bundle();
        // The key is deleteOnClose but the value is legacyFlag, which stays false unless
        // setLegacyFlag(true) was called.
        options.putBoolean("deleteOnClose", legacyFlag);
        return options;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setSaveOnClose(boolean saveOnClose) {
        this.saveOnClose = saveOnClose;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
        // Logs at error level on every call, whether the flag is being set to true or to false,
        // and then stores the value anyway.
        Log.e("示例办公", "删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        this.legacyFlag = legacyFlag;
    }

    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return menuBarViewDisabledList;
    }

    public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return menuBarViewHiddenList;
    }

    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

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
     * Order is documentId, textColor, fontSize, the three flags, mode, watermark, highlightColor, legacyFlag,
     * the three lists, then the base fields through writeFields. The Parcel constructor reads in
     * exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentId);
        dest.writeInt(textColor);
        dest.writeFloat(fontSize);
        dest.writeByte(readOnly ? (byte) 1 : 0);
        dest.writeByte(showTitleBar ? (byte) 1 : 0);
        dest.writeByte(saveOnClose ? (byte) 1 : 0);
        dest.writeString(mode);
        dest.writeString(watermark);
        dest.writeInt(highlightColor);
        dest.writeByte(legacyFlag ? (byte) 1 : 0);
        // writeParcelable records each list's class and contents, or a null marker when the list
        // is null, so a null list comes back as null.
        dest.writeParcelable(menuBarViewDisabledList, flags);
        dest.writeParcelable(menuBarViewHiddenList, flags);
        dest.writeParcelable(disallowedActionList, flags);
        writeFields(dest, flags);
    }

    protected WPSWordParameters(Parcel in) {
        documentId = in.readString();
        textColor = in.readInt();
        fontSize = in.readFloat();
        readOnly = in.readByte() != 0;
        showTitleBar = in.readByte() != 0;
        saveOnClose = in.readByte() != 0;
        mode = in.readString();
        watermark = in.readString();
        highlightColor = in.readInt();
        legacyFlag = in.readByte() != 0;
        menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
        // Must come last to match writeToParcel, which appends the base fields after the three
        // lists.
        readFields(in);
    }

    public static final Creator<WPSWordParameters> CREATOR = new Creator<WPSWordParameters>() {
        @Override
        public WPSWordParameters createFromParcel(Parcel in) {
            return new WPSWordParameters(in);
        }

        @Override
        public WPSWordParameters[] newArray(int size) {
            return new WPSWordParameters[size];
        }
    };

    @Override
    public WPSWordParameters copy(){
        WPSWordParameters copy = new WPSWordParameters();
        copy.documentId = documentId;
        copy.textColor = textColor;
        copy.fontSize = fontSize;
        copy.readOnly = readOnly;
        copy.showTitleBar = showTitleBar;
        copy.saveOnClose = saveOnClose;
        copy.mode = mode;
        copy.watermark = watermark;
        copy.highlightColor = highlightColor;
        copy.legacyFlag = legacyFlag;
        // The three list objects are assigned by reference, so the copy and the original share
        // them, and a change made to a list through one shows in the other.
        copy.menuBarViewDisabledList = menuBarViewDisabledList;
        copy.menuBarViewHiddenList = menuBarViewHiddenList;
        copy.disallowedActionList = disallowedActionList;
        return copy;
    }
}
