/*
 * Reads the screen width and height in pixels from the system Resources' display metrics, so no
 * Context is needed.
 */
package com.evtania.app.utils;

import android.content.res.Resources;

/**
 * The screen size (pixels).
 */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
