/*
 * Holds eight on/off switches for the PDF viewer's features and its top toolbar. Each switch can
 * be changed through an enable/disable pair that returns this for chaining or through a plain
 * setter, and is read through a getter. These ways all write the same field, so the last call
 * wins. The object is parcelled as eight bytes in field declaration order.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PDF浏览时的特性菜单选项。
 */
public class PDFMenuOptions implements Parcelable {

    /**
     * 是否支持全屏阅读PDF。
     */
    private boolean fullScreen = false;
    /**
     * 是否支持进行搜索。
     */
    private boolean searchEnabled = false;
    /**
     * 是否支持分享。
     */
    private boolean shareEnabled = true;
    /**
     * 是否支持打印。
     */
    private boolean printEnabled = true;
    /**
     * 是否支持批注功能。
     */
    private boolean annotateEnabled = true;
    /**
     * 是否支持书签。
     */
    private boolean bookmarkEnabled = true;
    /**
     * 是否支持目录。
     */
    private boolean thumbnailEnabled = true;
    /**
     * 是否显示顶部工具条。
     */
    private boolean toolbarVisible = true;

    /**
     * Defaults: fullScreen and search are off and the other six switches are on.
     */
    public PDFMenuOptions() {
    }

    /**
     * 启用全屏阅读。
     */
    public PDFMenuOptions enableFullScreen() {
        // Chained example: new PDFMenuOptions().enableFullScreen().disableShare() leaves
        // fullScreen true and shareEnabled false, with the rest at their defaults.
        this.fullScreen = true;
        return this;
    }

    /**
     * 是否启用全屏阅读。
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 禁用全屏阅读。
     */
    public PDFMenuOptions disableFullScreen() {
        this.fullScreen = false;
        return this;
    }

    /**
     * 启用PDF内容全文检索功能。
     */
    public PDFMenuOptions enableSearch() {
        this.searchEnabled = true;
        return this;
    }

    /**
     * 禁用PDF内容全文检索功能。
     */
    public PDFMenuOptions disableSearch() {
        this.searchEnabled = false;
        return this;
    }

    /**
     * 判断PDF内容全文检索功能是否启用。
     */
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * 判断分享功能是否启用。
     */
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    /**
     * 启用分享功能。
     */
    public PDFMenuOptions enableShare() {
        this.shareEnabled = true;
        return this;
    }

    /**
     * 禁用分享功能。
     */
    public PDFMenuOptions disableShare() {
        this.shareEnabled = false;
        return this;
    }

    /**
     * 启用PDF打印功能。
     */
    public PDFMenuOptions enablePrint() {
        this.printEnabled = true;
        return this;
    }

    /**
     * 禁用PDF打印功能。
     */
    public PDFMenuOptions disablePrint() {
        this.printEnabled = false;
        return this;
    }

    /**
     * 判断PDF打印功能是否启用。
     */
    public boolean isPrintEnabled() {
        return printEnabled;
    }

    /**
     * 启用PDF批注功能。
     */
    public PDFMenuOptions enableAnnotate() {
        this.annotateEnabled = true;
        return this;
    }

    /**
     * 禁用PDF批注功能。
     */
    public PDFMenuOptions disableAnnotate() {
        this.annotateEnabled = false;
        return this;
    }

    /**
     * 判断PDF批注功能是否启用。
     */
    public boolean isAnnotateEnabled() {
        return annotateEnabled;
    }

    /**
     * 启用书签功能。
     */
    public PDFMenuOptions enableBookmark() {
        this.bookmarkEnabled = true;
        return this;
    }

    /**
     * 禁用书签功能。
     */
    public PDFMenuOptions disableBookmark() {
        this.bookmarkEnabled = false;
        return this;
    }

    /**
     * 判断书签功能是否启用。
     */
    public boolean isBookmarkEnabled() {
        return bookmarkEnabled;
    }

    /**
     * 判断目录功能是否启用。
     */
    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    /**
     * 启用目录功能。
     */
    public PDFMenuOptions enableThumbnail() {
        this.thumbnailEnabled = true;
        return this;
    }

    /**
     * 禁用目录功能。
     */
    public PDFMenuOptions disableThumbnail() {
        this.thumbnailEnabled = false;
        return this;
    }

    /**
     * 启用顶部工具条。
     */
    public PDFMenuOptions enableToolbar() {
        // The toolbar switch follows the same pattern as the feature switches;
        // setToolbarVisible(false) has the same effect as disableToolbar().
        this.toolbarVisible = true;
        return this;
    }

    /**
     * 禁用顶部工具条。
     */
    public PDFMenuOptions disableToolbar() {
        this.toolbarVisible = false;
        return this;
    }

    /**
     * PDFMenuOptions接口协议参数。
     */
    public static final Creator<PDFMenuOptions> CREATOR = new Creator<PDFMenuOptions>() {
        @Override
        public PDFMenuOptions createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the bytes back in writeToParcel
            // order.
            return new PDFMenuOptions(in);
        }

        @Override
        public PDFMenuOptions[] newArray(int size) {
            return new PDFMenuOptions[size];
        }
    };

    /**
     * 判断顶部工具条是否显示。
     */
    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    @Override
    public int describeContents() {
        // Zero because only plain bytes are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: fullScreen, search, share, print, annotate, bookmark, thumbnail, toolbar. The
        // Parcel constructor must read in the same order, or the flags would land in the wrong
        // fields.
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeByte((byte) (searchEnabled ? 1 : 0));
        dest.writeByte((byte) (shareEnabled ? 1 : 0));
        dest.writeByte((byte) (printEnabled ? 1 : 0));
        dest.writeByte((byte) (annotateEnabled ? 1 : 0));
        dest.writeByte((byte) (bookmarkEnabled ? 1 : 0));
        dest.writeByte((byte) (thumbnailEnabled ? 1 : 0));
        dest.writeByte((byte) (toolbarVisible ? 1 : 0));
    }

    protected PDFMenuOptions(Parcel in) {
        // Any nonzero byte is read as true.
        fullScreen = in.readByte() != 0;
        searchEnabled = in.readByte() != 0;
        shareEnabled = in.readByte() != 0;
        printEnabled = in.readByte() != 0;
        annotateEnabled = in.readByte() != 0;
        bookmarkEnabled = in.readByte() != 0;
        thumbnailEnabled = in.readByte() != 0;
        toolbarVisible = in.readByte() != 0;
    }

    /**
     * These setters overlap the enable/disable methods, e.g. setShareEnabled(true) has the same
     * effect as enableShare(), but they return nothing and so cannot be chained.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public void setAnnotateEnabled(boolean annotateEnabled) {
        this.annotateEnabled = annotateEnabled;
    }

    public void setBookmarkEnabled(boolean bookmarkEnabled) {
        this.bookmarkEnabled = bookmarkEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public void setThumbnailEnabled(boolean thumbnailEnabled) {
        this.thumbnailEnabled = thumbnailEnabled;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
