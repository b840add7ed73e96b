package com.evtania.app.vm;

/**
 * How the document's pages are laid out.
 */
public enum PageOrientation {
    VERTICAL("纵向翻页"),
    HORIZONTAL("横向翻页");

    private final String orientationInfo;

    PageOrientation(String orientationInfo) {
        this.orientationInfo = orientationInfo;
    }

    /**
     * The text for the direction shown in the footer.
     */
    public String getOrientationInfo() {
        return orientationInfo;
    }
}
