/*
 * Contract for a stylus drawing surface: pen style, draw toggle, clear and emptiness checks, file
 * and byte transfer, async save and load with callbacks, and a draft that renders the drawn area
 * as a bitmap.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

import java.io.IOException;

public interface StylusPad {

    void dispose();

    StylusViewType getViewType();

    Draft createDraft();

    PenType getPenType();

    byte[] exportBytes();

    boolean isDrawEnabled();

    void setDrawEnabled(boolean stylusDrawEnabled);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void save(String audioPath) throws IOException;

    void load(String audioPath) throws IOException;

    void clear();

    boolean isEmpty();

    void importBytes(byte[] bytes);

    void saveAsync(String path, SaveCallback saveCallback);

    void loadAsync(String file, LoadCallback loadCallback);

    void setPenType(PenType type);

    boolean isAvailable();

    /**
     * Each type carries a stored integer code, read back through fromValue.
     */
    enum PenType {
        /**
         * 默认笔类型，编码 1
         */
        DEFAULT(1),
        /**
         * 毛笔，编码 2
         */
        BRUSH(2);

        int value;

        PenType(int value) {
            this.value = value;
        }

        /**
         * Only 2 maps to BRUSH; 1, 0 or any other code falls back to DEFAULT.
         */
        public static PenType fromValue(int value) {
            if (value == 2) return BRUSH;
            return DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each view type is tied to the file suffix of its stroke data.
     */
    enum StylusViewType {
        EBEN(".ebs"),
        DEFAULT(".psx");

        private final String suffix;

        StylusViewType(String suffix) {
            this.suffix = suffix;
        }

        /**
         * Trims, lowercases and adds a leading dot, so "EBS" and " .ebs " give EBEN and "psx"
         * gives DEFAULT; null, blank or any other suffix gives null.
         */
        public static StylusViewType fromSuffix(String file) {
            if (file != null && file.trim().length() > 0) {
                String strokeSuffix = file.trim().toLowerCase();
                if (!strokeSuffix.startsWith(".")) {
                    strokeSuffix = "." + strokeSuffix;
                }
                if (strokeSuffix.equalsIgnoreCase(".ebs")) {
                    return EBEN;
                } else if (strokeSuffix.equalsIgnoreCase(".psx")) {
                    return DEFAULT;
                }
            }
            return null;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    interface Draft {
        Bitmap getBitmap();

        int getPageIndex();

        RectF getBound();
    }

    /**
     * Save errors carry no detail, unlike LoadCallback.onError, which receives the failure.
     */
    interface SaveCallback {
        void onSaved(StrokesItem output);

        void onError();
    }

    interface LoadCallback {
        void onLoaded(StrokesItem output);

        void onError(Throwable throwable);
    }
}
