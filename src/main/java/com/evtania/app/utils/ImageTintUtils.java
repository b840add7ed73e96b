package com.evtania.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.widget.ImageView;

/**
 * Image tinting.
 */
public final class ImageTintUtils {
    private ImageTintUtils() {
    }

    /**
     * Tints images with a colour (or colour state list) resource, skipping null views. The tint mode is
     * set to the default SRC_IN too: a mode cleared to null before would hide the tint.
     */
    public static void setTintList(Context context, int colorResId, ImageView... views) {
        ColorStateList colors = ContextCompat.getColorStateList(context, colorResId);
        for (ImageView view : views) {
            if (view != null) {
                ImageViewCompat.setImageTintList(view, colors);
                ImageViewCompat.setImageTintMode(view, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Back to the enabled look: drops the disabled tint. When the enabled resource is an image (such as
     * ic_close_white_24dp) it is shown again; a colour (or colour state list) tints; 0 only drops the tint.
     */
    public static void clearTintList(ImageView view, int enabledResId) {
        if (view == null) {
            return;
        }
        ColorStateList tint = null;
        if (enabledResId != 0) {
            if ("color".equals(view.getResources().getResourceTypeName(enabledResId))) {
                tint = ContextCompat.getColorStateList(view.getContext(), enabledResId);
            } else {
                view.setImageResource(enabledResId);
            }
        }
        ImageViewCompat.setImageTintList(view, tint);
    }
}
