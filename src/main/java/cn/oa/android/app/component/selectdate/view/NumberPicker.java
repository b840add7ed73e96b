/*
 * Extends the platform number picker so that value-change callbacks pass this subclass instead of
 * the base widget type, and listeners need no cast.
 */
package cn.oa.android.app.component.selectdate.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of one picker column; tells its listener the old and new position.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener rather than being wrapped, so the
        // forwarding call never runs against a null target; otherwise old and new values are
        // relayed with NumberPicker.this as the picker.
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
