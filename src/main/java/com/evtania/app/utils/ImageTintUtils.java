package com.evtania.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.widget.ImageView;

/**
 * 图片着色。
 */
public final class ImageTintUtils {
    private ImageTintUtils() {
    }

    /**
     * 用颜色（或颜色状态列表）资源给图片着色，null 的视图跳过。
     */
    public static void setTintList(Context context, int colorResId, ImageView... views) {
        ColorStateList colors = ContextCompat.getColorStateList(context, colorResId);
        for (ImageView view : views) {
            if (view != null) {
                ImageViewCompat.setImageTintList(view, colors);
            }
        }
    }

    /**
     * 恢复为启用状态的着色。
     */
    public static void clearTintList(ImageView view, int enabledTintResId) {
        if (view == null) {
            return;
        }
        ImageViewCompat.setImageTintList(view, enabledTintResId == 0 ? null
                : ContextCompat.getColorStateList(view.getContext(), enabledTintResId));
    }
}
