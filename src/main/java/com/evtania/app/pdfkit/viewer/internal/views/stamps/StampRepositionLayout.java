package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Lies over a page preview and shows one slice of a stamp at the page edge where it will be
 * printed: at the right or left edge as the order says, at the top, middle or bottom as the
 * position says.
 */
public class StampRepositionLayout extends FrameLayout {

    private final ImageView sliceView;

    public StampRepositionLayout(Context context) {
        this(context, null);
    }

    public StampRepositionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StampRepositionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sliceView = new ImageView(context);
        sliceView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(sliceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The slice is drawn at its size in page units times pageScale (preview pixels per page unit),
     * shrunk with the preview when the preview is shown smaller than it was rendered.
     */
    public void showSlice(Bitmap slice, float pageScale, StampSlice.Position position, StampSlice.Order order) {
        if (slice == null || slice.isRecycled()) {
            sliceView.setImageBitmap(null);
            return;
        }
        sliceView.setImageBitmap(slice);
        int vertical = position == StampSlice.Position.TOP ? Gravity.TOP
                : position == StampSlice.Position.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int horizontal = order == StampSlice.Order.LEFT ? Gravity.START : Gravity.END;
        LayoutParams params = new LayoutParams(Math.max(1, Math.round(slice.getWidth() * pageScale)),
                Math.max(1, Math.round(slice.getHeight() * pageScale)), vertical | horizontal);
        sliceView.setLayoutParams(params);
        setVisibility(VISIBLE);
    }
}
