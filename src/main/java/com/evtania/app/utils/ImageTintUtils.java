package com.evtania.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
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
     * 用颜色（或颜色状态列表）资源给图片着色，null 的视图跳过。着色模式一并设为默认的 SRC_IN：
     * 之前被清成 null 的模式会让着色不显示。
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
     * 恢复为启用状态：去掉禁用时的着色。启用资源是图片（如 ic_close_white_24dp）时重新显示这张图，
     * 是颜色（或颜色状态列表）时用它着色；0 只去掉着色。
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
