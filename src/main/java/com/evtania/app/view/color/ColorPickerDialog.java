/*
 * Shows an AlertDialog holding a grid of colour swatches configured through Builder. colors()
 * builds the list from the presets, their optional shades and the current colour, and show lays
 * the swatches out, giving the current colour a thicker border. A tap reports the colour and then
 * dismisses the dialog; the dismiss listener reports every close, by tap, cancel or back, so a
 * pick produces onColorSelected followed by onDialogDismissed.
 */
package com.evtania.app.view.color;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick one of the preset colours; with shades on, each colour also has a lighter and a
 * darker shade. The current colour's swatch has a border.
 */
public class ColorPickerDialog {
    /**
     * The dialog type only matters in colors(): TYPE_CUSTOM, like allowCustom, lets a current
     * colour that is not a preset be added.
     */
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_PRESETS = 1;

    /**
     * Ten presets. With shades on the grid holds 30 swatches in 3 columns, each row being one
     * preset's lighter shade, the preset and its darker shade; with shades off it holds 10
     * swatches in 5 columns.
     */
    private static final int[] PRESETS = {
            Color.BLACK, Color.DKGRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF4CAF50, Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.WHITE
    };

    private ColorPickerDialog() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int dialogId;
        private int dialogType = TYPE_PRESETS;
        private boolean allowCustom = true;
        private boolean showColorShades = true;
        private int color = Color.BLACK;
        /**
         * The listener may stay null; both callbacks check for null before use.
         */
        private ColorPickerDialogListenerAdapter listener;

        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setAllowCustom(boolean allowCustom) {
            this.allowCustom = allowCustom;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShowColorShades(boolean showColorShades) {
            this.showColorShades = showColorShades;
            return this;
        }

        public Builder setColorPickerDialogListener(ColorPickerDialogListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        List<Integer> colors() {
            List<Integer> colors = new ArrayList<>();
            for (int preset : PRESETS) {
                if (showColorShades) {
                    // The lighter shade is added first, so each row reads lighter, preset, darker.
                    colors.add(shade(preset, 1.4f));
                }
                colors.add(preset);
                if (showColorShades) {
                    colors.add(shade(preset, 0.6f));
                }
            }
            // with custom colours allowed, a current colour that is not a preset can be picked too
            if ((allowCustom || dialogType == TYPE_CUSTOM) && !colors.contains(color)) {
                // A black current colour is already in the list and nothing is added, while
                // 0xFF123456 becomes the 31st swatch, alone on an eleventh row when shades are on.
                colors.add(color);
            }
            return colors;
        }

        private static int shade(int color, float factor) {
            // A factor above 1 scales each channel and adds 40, capped at 255; a factor below 1
            // only scales. Red at 1.4 gives 255, 40, 40 (0xFFFF2828), and at 0.6 gives 153, 0, 0
            // (0xFF990000). Alpha is kept.
            int r = Math.min(255, Math.round(Color.red(color) * factor + (factor > 1 ? 40 : 0)));
            int g = Math.min(255, Math.round(Color.green(color) * factor + (factor > 1 ? 40 : 0)));
            int b = Math.min(255, Math.round(Color.blue(color) * factor + (factor > 1 ? 40 : 0)));
            return Color.argb(Color.alpha(color), r, g, b);
        }

        public AlertDialog show(Activity activity) {
            final List<Integer> colors = colors();
            // Three columns keep each preset's shade triple on one row; without shades the ten
            // presets fill two rows of five.
            final int columns = showColorShades ? 3 : 5;
            GridLayout grid = new GridLayout(activity);
            grid.setColumnCount(columns);
            // 40 dp in pixels. For example, at density 2, size is 80 px, margin is 10 px and the
            // highlight stroke is 10 / 2 + 2 = 7 px.
            int size = Math.round(40 * activity.getResources().getDisplayMetrics().density);
            int margin = size / 8;
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("选择颜色")
                    .setView(grid)
                    .setNegativeButton("取消", null)
                    .create();
            for (final int value : colors) {
                View swatch = new View(activity);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(value);
                // Every swatch equal to the current colour gets the border; black's darker shade
                // is also black, so a black current colour borders two swatches.
                drawable.setStroke(value == color ? margin / 2 + 2 : 1, Color.GRAY);
                swatch.setBackground(drawable);
                // The swatch is described as eight hex digits of ARGB, for example "#FFFF0000" for
                // red.
                swatch.setContentDescription(String.format("#%08X", value));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                swatch.setLayoutParams(params);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing the pick back to the builder means a later show from the same
                        // builder borders the new colour.
                        color = value;
                        if (listener != null) {
                            listener.onColorSelected(dialogId, value);
                        }
                        // dismiss fires the dismiss listener set below, so the selection callback
                        // always comes first.
                        dialog.dismiss();
                    }
                });
                grid.addView(swatch);
            }
            // The listener is attached after the swatches are built but before show, so it also
            // covers the cancel button and the back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onDialogDismissed(dialogId);
                    }
                }
            });
            grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The dialog is already showing when it is returned, so callers can dismiss it but
            // don't need to show it.
            dialog.show();
            return dialog;
        }
    }
}
