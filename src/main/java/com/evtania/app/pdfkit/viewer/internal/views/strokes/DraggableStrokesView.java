package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

/**
 * The stamp being placed: an image the user drags over the page. It stays inside its parent,
 * above the bottom offset (the footer bar). The side offsets are the margins by which the parent
 * is inset from the document frame.
 */
public class DraggableStrokesView extends AppCompatImageView {

    private StrokesItem strokesItem;
    private int leftOffset;
    private int rightOffset;
    private int bottomOffset;
    private float grabX;
    private float grabY;

    public DraggableStrokesView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public StrokesItem getStrokesItem() {
        return strokesItem;
    }

    public void setStrokesItem(StrokesItem strokesItem) {
        this.strokesItem = strokesItem;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grabX = event.getRawX() - getX();
                grabY = event.getRawY() - getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getRawX() - grabX, event.getRawY() - grabY);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Places the view with its top left at (x, y), kept inside the parent.
     */
    public void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - bottomOffset - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
