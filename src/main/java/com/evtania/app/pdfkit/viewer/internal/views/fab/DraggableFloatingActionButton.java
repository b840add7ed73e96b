/*
 * Makes the floating action button draggable by passing every touch to a drag helper that is built
 * with this button as its Draggable. The drag hooks here show the button pressed during a drag and
 * half transparent while it is out of bounds. The four margin getters let the helper read the
 * button's layout margins. A release counts as a click unless the helper reports otherwise.
 */
package com.evtania.app.pdfkit.viewer.internal.views.fab;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evtania.app.pdfkit.viewer.internal.views.PDFUIDraggableSupport;

/**
 * A floating action button the user can drag; on release it snaps to the side the restriction
 * chooses. A touch that does not move counts as a click.
 */
public class DraggableFloatingActionButton extends FloatingActionButton implements PDFUIDraggableSupport.Draggable {

    /**
     * The helper is created with this button, so it can reach the drag hooks and margin getters
     * below.
     */
    private final PDFUIDraggableSupport dragSupport = new PDFUIDraggableSupport(this);

    public DraggableFloatingActionButton(Context context) {
        super(context);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper first, so it sees the whole gesture, including the final
        // ACTION_UP.
        dragSupport.handleTouch(event);
        // consumeAnimating() is called only on ACTION_UP, because of the short-circuit. The
        // release becomes a click only when it returns false.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragSupport.consumeAnimating()) {
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onDragStart() {
        setPressed(true);
    }

    @Override
    public void onDragEnd() {
        setPressed(false);
        // Alpha is reset because a drag may end while setOutOfBounds had faded the button to 0.5.
        setAlpha(1f);
    }

    @Override
    public void setOutOfBounds(boolean outside) {
        setAlpha(outside ? 0.5f : 1f);
    }

    /**
     * Returns null when the parent's layout params carry no margins; each getter below then
     * reports 0.
     */
    private ViewGroup.MarginLayoutParams margins() {
        return getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) getLayoutParams() : null;
    }

    @Override
    public int getLeftMargin() {
        return margins() != null ? margins().leftMargin : 0;
    }

    @Override
    public int getTopMargin() {
        return margins() != null ? margins().topMargin : 0;
    }

    @Override
    public int getRightMargin() {
        return margins() != null ? margins().rightMargin : 0;
    }

    @Override
    public int getBottomMargin() {
        return margins() != null ? margins().bottomMargin : 0;
    }
}
