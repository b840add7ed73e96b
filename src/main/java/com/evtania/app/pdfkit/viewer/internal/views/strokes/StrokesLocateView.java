/*
 * A coordinator layout that moves each child toward a position scaled down by a given factor, with
 * a short bouncing animation.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class StrokesLocateView extends CoordinatorLayout {

    public StrokesLocateView(Context context) {
        super(context);
    }

    public StrokesLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokesLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Targets come from each child's position at call time: a child at x 300 with scale 1.5 moves
     * to x 200 over 200 ms. Each animation is posted to its child, so it starts on a later pass of
     * the UI message loop.
     */
    public void animateChildrenToScale(float scale) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final float destX = child.getX() / scale;
            final float destY = child.getY() / scale;
            child.post(new Runnable() {
                @Override
                public void run() {
                    child.animate()
                            .setInterpolator(new BounceInterpolator())
                            .x(destX)
                            .y(destY)
                            .setDuration(200)
                            .start();
                }
            });
        }
    }
}
