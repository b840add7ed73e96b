/*
 * Shows a SeekBar whose progress can only be set from code, because onTouchEvent consumes no
 * touches.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不可以被手动拖动的seekbar 
 */
public class BanDragSeekBar extends SeekBar {

    public BanDragSeekBar(Context context) {
        super(context);
    }

    public BanDragSeekBar(Context context, AttributeSet attrs) {
        // Delegates with the platform seekBarStyle attribute so an inflated bar keeps the standard
        // SeekBar look.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BanDragSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
