/*
 * Gives a TextView an extra "current" drawable state, so a state-list background or colour can
 * mark the current day; setCurrent changes the flag and makes the view rebuild its drawable state.
 */
package cn.oa.android.app.component.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class DayView extends TextView {

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean current;
    private static final int STATE_CURRENT = R.attr.state_current;
    private static final int[] stateCurrentSet = {STATE_CURRENT};

    public boolean isCurrent() {
        return current;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes the custom state into the
        // spare space of this array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (current) {
            mergeDrawableStates(drawableState, stateCurrentSet);
        }
        return drawableState;
    }

    public void setCurrent(boolean current) {
        // Refreshing only on a real change avoids rebuilding drawable state when the same value is
        // set again.
        if (this.current != current) {
            this.current = current;
            refreshDrawableState();
        }
    }
}
