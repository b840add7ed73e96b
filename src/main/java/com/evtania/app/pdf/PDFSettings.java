/*
 * Holds the configuration a PDF view is opened with: display flags, zoom and start page, comment
 * and draw modes, menu setup, and extension data such as custom fields and custom menus. Each
 * value is a plain field behind a getter and setter. The deprecated setCommentType also derives
 * drawType. copyFrom overwrites every field from another instance. The Parcel constructor and
 * writeToParcel move the same fields in one fixed order, with enums as ordinals and -1 for null,
 * so the two must always be changed together.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.support.CustomFields;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to encapsulate config options of the PDF view.
 */
public class PDFSettings implements Parcelable {

    private boolean commentsVisible;
    private boolean annotationsEnabled;
    private String fileName;
    @Deprecated
    private boolean legacyFitMode;
    private boolean printEnabled;
    /**
     * Unlike the other permission-style flags, which start false, signature support is on unless
     * turned off.
     */
    private boolean signatureEnabled = true;

    private String language;
    private int pageSpacing = 1;
    /**
     * Comment type and draw type start independently here; only setCommentType ties drawType to
     * the comment type.
     */
    private PDFCommentType commentType = PDFCommentType.USE_FINGER;
    private PDFDrawType drawType = PDFDrawType.DEFAULT;
    /**
     * Both public constructors assign this again, and the no-arg constructor passes -1, so the
     * initializer only restates that default.
     */
    private int initialPage = -1;
    /**
     * This initializer never survives construction: the no-arg constructor chains with 3.5f, the
     * two-argument constructor assigns its parameter, and the Parcel constructor reads the stored
     * value.
     */
    private float zoomScale = 11f;
    private boolean fitWidth = false;
    private boolean continuousScroll = true;
    private boolean menuVisible = true;
    private boolean toolbarVisible = true;
    private boolean nightMode = false;
    private boolean readOnly = false;
    private boolean hideStatusBar = true;
    private boolean autoFit = false;
    /**
     * Defaults to false, so a caller must opt in.
     */
    private boolean saveOnClose;

    /**
     * Starts non-null, so a freshly built instance hands a usable object to getMenuOptions callers
     * and to writeParcelable.
     */
    private PDFMenuOptions menuOptions = new PDFMenuOptions();
    private PDFViewMode viewMode = PDFViewMode.READ;
    private PDFPageOrientation pageOrientation = PDFPageOrientation.VERTICAL;

    private CustomFields customFields = new CustomFields();
    /**
     * Starts as an empty map, so writeToParcel can call size() on an instance whose menus were
     * never set.
     */
    private Map<String, CustomMenu[]> customMenus = new HashMap<>();

    /**
     * Starts null; writeParcelable and readParcelable carry a null value through a Parcel
     * unchanged.
     */
    private PDFUISpecification uiSpecification;

    public PDFSettings() {
        // Defaults are an initial page of -1 and a zoom of 3.5.
        this(-1, 3.5f);
    }

    public PDFSettings(int initialPage, float zoomScale) {
        this.initialPage = initialPage;
        this.zoomScale = zoomScale;
        this.viewMode = PDFViewMode.READ;
    }

    /**
     * getZoom and getZoomScale read the same field, and setZoom and setZoomScale write it, so
     * either pair can be used interchangeably.
     */
    public float getZoom() {
        return zoomScale;
    }

    public void setZoom(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public int getInitialPage() {
        return initialPage;
    }

    public void setInitialPage(int initialPage) {
        this.initialPage = initialPage;
    }

    public boolean getFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public boolean getContinuousScroll() {
        return continuousScroll;
    }

    public void setContinuousScroll(boolean continuousScroll) {
        this.continuousScroll = continuousScroll;
    }

    public boolean getMenuVisible() {
        return menuVisible;
    }

    public void setMenuVisible(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    public boolean getToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public boolean getNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getHideStatusBar() {
        return hideStatusBar;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public boolean getAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public boolean getSaveOnClose() {
        return saveOnClose;
    }

    public void setSaveOnClose(boolean saveOnClose) {
        this.saveOnClose = saveOnClose;
    }

    public boolean getSignatureEnabled() {
        return signatureEnabled;
    }

    public void setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    /**
     * Returns the held object itself, so changes made through it alter these settings directly.
     */
    public PDFMenuOptions getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(PDFMenuOptions menuOptions) {
        this.menuOptions = menuOptions;
    }

    public PDFViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(PDFViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public PDFPageOrientation getPageOrientation() {
        return pageOrientation;
    }

    public void setPageOrientation(PDFPageOrientation pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    /**
     * Returns the live map; entries added or removed by the caller become part of what
     * writeToParcel writes.
     */
    public Map<String, CustomMenu[]> getCustomMenus() {
        return customMenus;
    }

    public void setCustomMenus(Map<String, CustomMenu[]> customMenus) {
        this.customMenus = customMenus;
    }

    public PDFUISpecification getUiSpecification() {
        return uiSpecification;
    }

    public void setUiSpecification(final PDFUISpecification newUiSpecification) {
        uiSpecification = newUiSpecification;
    }

    public int getPageSpacing() {
        return pageSpacing;
    }

    public void setPageSpacing(int pageSpacing) {
        this.pageSpacing = pageSpacing;
    }

    @Deprecated
    public PDFCommentType getCommentType() {
        return commentType;
    }

    // Keeps the draw type in sync with the comment type
    @Deprecated
    public void setCommentType(PDFCommentType commentType) {
        // A null comment type is stored but leaves drawType unchanged. USE_PEN maps to STYLUS and
        // every other value maps to DEFAULT.
        this.commentType = commentType;
        if (commentType != null) {
            this.setDrawType(PDFCommentType.USE_PEN == commentType ? PDFDrawType.STYLUS : PDFDrawType.DEFAULT);
        }

    }

    public PDFDrawType getDrawType() {
        return drawType;
    }

    public void setDrawType(PDFDrawType drawType) {
        this.drawType = drawType;
    }

    @Deprecated
    public boolean getLegacyFitMode() {
        return legacyFitMode;
    }

    @Deprecated
    public void setLegacyFitMode(boolean legacyFitMode) {
        this.legacyFitMode = legacyFitMode;
    }

    public boolean getCommentsVisible() {
        return commentsVisible;
    }

    public void setCommentsVisible(boolean commentsVisible) {
        this.commentsVisible = commentsVisible;
    }

    public boolean getPrintEnabled() {
        return printEnabled;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public boolean getAnnotationsEnabled() {
        return annotationsEnabled;
    }

    public void setAnnotationsEnabled(boolean annotationsEnabled) {
        this.annotationsEnabled = annotationsEnabled;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Overwrites every field of this instance with the values of the other, including nulls.
     * Fields are assigned directly, so setCommentType's derivation of drawType does not run;
     * drawType comes from the other instance as is.
     */
    public void copyFrom(PDFSettings other) {
        // A null argument leaves this instance untouched instead of resetting it.
        if (other != null) {
            this.saveOnClose = other.getSaveOnClose();
            this.commentsVisible = other.getCommentsVisible();
            this.annotationsEnabled = other.getAnnotationsEnabled();
            this.fileName = other.getFileName();
            this.legacyFitMode = other.getLegacyFitMode();
            this.printEnabled = other.getPrintEnabled();
            this.language = other.getLanguage();

            this.pageSpacing = other.getPageSpacing();
            this.commentType = other.getCommentType();
            this.drawType = other.getDrawType();

            this.initialPage = other.getInitialPage();
            this.zoomScale = other.getZoomScale();

            this.fitWidth = other.getFitWidth();
            this.continuousScroll = other.getContinuousScroll();

            this.menuVisible = other.getMenuVisible();
            this.toolbarVisible = other.getToolbarVisible();
            this.nightMode = other.getNightMode();
            this.readOnly = other.getReadOnly();
            this.hideStatusBar = other.getHideStatusBar();
            this.autoFit = other.getAutoFit();
            this.signatureEnabled = other.getSignatureEnabled();

            // These assignments copy references, not objects, so the menu options, custom fields,
            // custom menus and UI specification are shared by both instances afterwards.
            this.menuOptions = other.getMenuOptions();
            this.viewMode = other.getViewMode();
            this.pageOrientation = other.getPageOrientation();

            this.customFields = other.getCustomFields();
            this.customMenus = other.getCustomMenus();
            this.uiSpecification = other.getUiSpecification();
        }
    }

    //region Methods support for Parcelable API
    protected PDFSettings(Parcel in) {
        // Reads must follow writeToParcel's order exactly, one call per field. Each boolean
        // travels as one byte, and any nonzero byte reads as true.
        saveOnClose = in.readByte() != 0;
        commentsVisible = in.readByte() != 0;
        annotationsEnabled = in.readByte() != 0;
        fileName = in.readString();

        legacyFitMode = in.readByte() != 0;
        printEnabled = in.readByte() != 0;
        language = in.readString();
        pageSpacing = in.readInt();
        int tempCommentType = in.readInt();
        // An ordinal is turned back into a constant by indexing values(), and -1 restores null. A
        // value outside the enum's range throws ArrayIndexOutOfBoundsException.
        commentType = tempCommentType == -1 ? null : PDFCommentType.values()[tempCommentType];
        int tempDrawType = in.readInt();
        drawType = tempDrawType == -1 ? null : PDFDrawType.values()[tempDrawType];

        initialPage = in.readInt();
        zoomScale = in.readFloat();
        fitWidth = in.readByte() != 0;
        continuousScroll = in.readByte() != 0;
        menuVisible = in.readByte() != 0;
        toolbarVisible = in.readByte() != 0;
        nightMode = in.readByte() != 0;
        readOnly = in.readByte() != 0;
        hideStatusBar = in.readByte() != 0;
        autoFit = in.readByte() != 0;
        signatureEnabled = in.readByte() != 0;

        // The class loader is passed so the framework can instantiate the nested Parcelable's type
        // when reading it.
        menuOptions = in.readParcelable(PDFMenuOptions.class.getClassLoader());
        int tempViewMode = in.readInt();
        viewMode = tempViewMode == -1 ? null : PDFViewMode.values()[tempViewMode];
        int tempPageOrientation = in.readInt();
        pageOrientation = tempPageOrientation == -1 ? null : PDFPageOrientation.values()[tempPageOrientation];

        customFields = in.readParcelable(CustomFields.class.getClassLoader());

        // The writer puts the entry count first, so the map can be presized and the loop knows how
        // many key/array pairs follow.
        int count = in.readInt();
        customMenus = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            // Each menu array is rebuilt through CustomMenu.CREATOR, matching writeTypedArray on
            // the writing side.
            CustomMenu[] value = in.createTypedArray(CustomMenu.CREATOR);
            customMenus.put(key, value);
        }
        uiSpecification = in.readParcelable(PDFUISpecification.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The Android framework finds this field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel in) {
            return new PDFSettings(in);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout read by the Parcel constructor; adding or moving a
        // field means making the same change there.
        dest.writeByte((byte) (saveOnClose ? 1 : 0));
        dest.writeByte((byte) (commentsVisible ? 1 : 0));
        dest.writeByte((byte) (annotationsEnabled ? 1 : 0));
        dest.writeString(fileName);

        dest.writeByte((byte) (legacyFitMode ? 1 : 0));
        dest.writeByte((byte) (printEnabled ? 1 : 0));
        dest.writeString(language);
        dest.writeInt(pageSpacing);
        // Enums are stored by ordinal, so reordering or inserting enum constants changes what
        // previously written ordinals decode to.
        dest.writeInt(commentType == null ? -1 : commentType.ordinal());
        dest.writeInt(drawType == null ? -1 : drawType.ordinal());
        dest.writeInt(initialPage);
        dest.writeFloat(zoomScale);
        dest.writeByte((byte) (fitWidth ? 1 : 0));
        dest.writeByte((byte) (continuousScroll ? 1 : 0));
        dest.writeByte((byte) (menuVisible ? 1 : 0));
        dest.writeByte((byte) (toolbarVisible ? 1 : 0));
        dest.writeByte((byte) (nightMode ? 1 : 0));
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (hideStatusBar ? 1 : 0));
        dest.writeByte((byte) (autoFit ? 1 : 0));
        dest.writeByte((byte) (signatureEnabled ? 1 : 0));

        dest.writeParcelable(menuOptions, flags);
        dest.writeInt(viewMode == null ? -1 : viewMode.ordinal());
        dest.writeInt(pageOrientation == null ? -1 : pageOrientation.ordinal());

        dest.writeParcelable(customFields, flags);
        // Writing the size first lets the reader loop a known number of times over the key and
        // array pairs that follow.
        dest.writeInt(customMenus.size());
        for (Map.Entry<String, CustomMenu[]> entry : customMenus.entrySet()) {
            dest.writeString(entry.getKey());
            // writeTypedArray writes each element through its own writeToParcel, matching
            // createTypedArray with CustomMenu.CREATOR on read.
            dest.writeTypedArray(entry.getValue(), flags);
        }
        dest.writeParcelable(uiSpecification, flags);
    }
    //endregion
}
