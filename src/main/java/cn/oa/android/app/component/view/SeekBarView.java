/*
 * Shows a progress value as a bar and a label. setData parses the text into a whole number, clamps
 * it to 0..100 and writes it both to the bar and to the label on the right. The bar's max is 100,
 * so its progress equals the percentage.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.util.JSONUtils;

/**
 * Progress of a process: a bar that can't be dragged and the percentage beside it. The data is the
 * percentage, bare ("40", "40%") or as {"progress":40}; it is kept within 0 to 100.
 */
public class SeekBarView extends LinearLayout {

    private final BanDragSeekBar seekBar;
    private final TextView percentView;

    public SeekBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, used for the padding. Four times it is also the label's minimum width,
        // so the label's width changes less between "0%" and "100%".
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        seekBar = new BanDragSeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        percentView = new TextView(context);
        percentView.setMinWidth(pad * 4);
        percentView.setGravity(Gravity.END);
        addView(percentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String value) {
        // Clamped after parsing, so "150" shows 100% and "-5" shows 0%.
        int progress = Math.max(0, Math.min(100, parse(value)));
        seekBar.setProgress(progress);
        percentView.setText(progress + "%");
    }


    private static int parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim();
        if (v.startsWith("{")) {
            // Text starting with "{" is read as JSON, and its "progress" key is the value. A
            // missing key gives 0.
            return JSONUtils.getInt(v, "progress", 0);
        }
        try {
            // The percent sign is dropped and the number is rounded, so "40.6%" gives 41. Text
            // that is not a number gives 0.
            return (int) Math.round(Double.parseDouble(v.replace("%", "")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
