/*
 * Bundles the display settings for a PDF view into one Parcelable object: an optional assistive
 * touch button, a navigation bar spec, visibility, a component name, and switches for full screen,
 * navigation bar, thumbnails and night mode. Callers fill it through the setters and pass it in a
 * Parcel. writeToParcel and the Parcel constructor delegate the two nested specifications to their
 * own CREATORs and store each boolean as one byte. The write and read sequences must match field
 * for field.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFUISpecification implements Parcelable {

    public enum Type {MOD, REGULAR}

    /**
     * The no-argument constructor leaves this null. writeParcelable and readParcelable both handle
     * null, so an unset button comes back as null after a round trip.
     */
    private AssistiveTouchButtonSpecification assistiveTouchButton;
    /**
     * Starts as plain() (START, no text preference) rather than null, so a fresh instance has a
     * bar spec unless a caller sets null.
     */
    private NavigationBarSpecification navigationBar = NavigationBarSpecification.plain();
    private boolean visible;
    private String componentName;
    private boolean fullScreen;
    /**
     * These defaults of true apply only to new instances; the Parcel constructor overwrites them
     * with the bytes that were written.
     */
    private boolean showNavigationBar = true;
    private boolean showThumbnails = true;
    private boolean nightMode = false;

    public AssistiveTouchButtonSpecification getAssistiveTouchButton() {
        return assistiveTouchButton;
    }

    public void setAssistiveTouchButton(AssistiveTouchButtonSpecification assistiveTouchButton) {
        this.assistiveTouchButton = assistiveTouchButton;
    }

    public void setShowThumbnails(boolean showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isShowThumbnails() {
        return showThumbnails;
    }

    public String getComponentName() {
        return componentName;
    }

    public NavigationBarSpecification getNavigationBar() {
        return navigationBar;
    }

    public void setNavigationBar(NavigationBarSpecification navigationBar) {
        this.navigationBar = navigationBar;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Joins the two parts with a dot, e.g. "a.b" and "Viewer" give "a.b.Viewer". A null part
     * becomes the text "null" through string concatenation.
     */
    public void setComponent(String packageName, String componentName) {
        this.componentName = packageName + "." + componentName;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.assistiveTouchButton, flags);
        dest.writeParcelable(this.navigationBar, flags);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.componentName);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNavigationBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showThumbnails ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nightMode ? (byte) 1 : (byte) 0);
    }

    public PDFUISpecification() {
    }

    protected PDFUISpecification(Parcel in) {
        // Each nested object is read with its own class's loader, so readParcelable can locate
        // that type's CREATOR.
        this.assistiveTouchButton = in.readParcelable(AssistiveTouchButtonSpecification.class.getClassLoader());
        this.navigationBar = in.readParcelable(NavigationBarSpecification.class.getClassLoader());
        this.visible = in.readByte() != 0;
        this.componentName = in.readString();
        this.fullScreen = in.readByte() != 0;
        this.showNavigationBar = in.readByte() != 0;
        this.showThumbnails = in.readByte() != 0;
        this.nightMode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFUISpecification> CREATOR = new Parcelable.Creator<PDFUISpecification>() {
        @Override
        public PDFUISpecification createFromParcel(Parcel source) {
            return new PDFUISpecification(source);
        }

        @Override
        public PDFUISpecification[] newArray(int size) {
            return new PDFUISpecification[size];
        }
    };
}
