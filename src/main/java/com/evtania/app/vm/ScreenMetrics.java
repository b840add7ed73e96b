/*
 * Mutable holder for a screen's type category, its density bucket and its numeric density. The
 * setSmall, setNormal, setLarge and setXLarge helpers set type and size together in one call,
 * while setType and setSize change one field at a time. Nothing checks that density agrees with
 * size.
 */
package com.evtania.app.vm;

public class ScreenMetrics {
    private ScreenType type;
    /**
     * type and size are null until set, and density is 0.0 until set.
     */
    private ScreenSize size;
    private float density;

    public static enum ScreenType {
        SMALL, NORMAL, LARGE, XLARGE
    }

    public static enum ScreenSize {
        LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, TVDPI, UNKNOWN
    }

    public void setLarge(ScreenSize size) {
        this.type = ScreenType.LARGE;
        this.size = size;
    }

    public void setNormal(ScreenSize size) {
        this.type = ScreenType.NORMAL;
        this.size = size;
    }

    public ScreenType getType() {
        return type;
    }

    public void setSmall(ScreenSize size) {
        this.type = ScreenType.SMALL;
        this.size = size;
    }

    public void setXLarge(ScreenSize size) {
        this.type = ScreenType.XLARGE;
        this.size = size;
    }

    public void setSize(ScreenSize size) {
        this.size = size;
    }

    public float getDensity() {
        return density;
    }

    public ScreenSize getSize() {
        return size;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setType(ScreenType type) {
        this.type = type;
    }
}
