/*
 * Static helpers that switch image views and nav tab buttons between enabled and disabled, in both
 * interaction and appearance; null entries are skipped.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.utils.ImageTintUtils;

public class ViewUtils {

    /**
     * A disabled image view is neither clickable nor focusable and is tinted with
     * rhmo_btn_disabled.
     */
    public static void disableImageView(Context context, ImageView imageView) {
        if (null != imageView) {
            imageView.setClickable(false);
            imageView.setFocusable(false);

            ImageTintUtils.setTintList(context, R.color.rhmo_btn_disabled, imageView);
        }
    }

    /**
     * The varargs array itself must be non-null; null elements inside it are skipped by
     * disableImageView.
     */
    public static void disableImageViews(Context context, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            disableImageView(context, imageView);
        }
    }

    public static void disableNavTabButton(PDFNavTabButton navTabButton) {
        if (navTabButton != null) {
            navTabButton.setEnabledState(false);
        }
    }

    /**
     * The varargs array must be non-null; null buttons are skipped.
     */
    public static void disableNavTabButtons(PDFNavTabButton... navTabButtons) {
        for (PDFNavTabButton navTabButton : navTabButtons) {
            disableNavTabButton(navTabButton);
        }
    }

    /**
     * Reverses disableImageView: makes the view clickable and focusable again and clears the tint
     * through ImageTintUtils with the given resource id. On API 21 and above it also clears the
     * image tint list and mode.
     */
    public static void enableImageView(ImageView imageView, int enabledTintResourceId) {
        if (null != imageView) {
            imageView.setClickable(true);
            imageView.setFocusable(true);

            ImageTintUtils.clearTintList(imageView, enabledTintResourceId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(null);
                imageView.setImageTintMode(null);
            }
        }
    }

    public static void enableNavTabButton(PDFNavTabButton navTabButton) {
        if (navTabButton != null) {
            navTabButton.setEnabledState(true);
        }
    }

    /**
     * The varargs array must be non-null; null buttons are skipped.
     */
    public static void enableNavTabButtons(PDFNavTabButton... navTabButtons) {
        for (PDFNavTabButton navTabButton : navTabButtons) {
            enableNavTabButton(navTabButton);
        }
    }
}
