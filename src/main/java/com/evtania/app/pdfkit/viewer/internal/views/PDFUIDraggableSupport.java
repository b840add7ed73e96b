/*
 * Turns a gesture's touch events into dragging of a Draggable target. On down it records the
 * finger-to-view offset, and on move it keeps the view under the finger while flagging whether it
 * left the allowed area. On up it either ends the drag for a tiny movement or animates the view to
 * a drop position supplied by the Restriction. The default Restriction checks bounds from raw
 * screen coordinates, screen metrics and the target's margins, then snaps the view inward,
 * vibrating where it snaps. A null restriction removes the bounds checks and the drop animation.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ScreenMetrics;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIDraggableSupport {

    private final Draggable target;
    /**
     * Shared across the events of one gesture. MOVE and UP read values that ACTION_DOWN wrote, so
     * a move without a preceding down reuses the previous gesture's values.
     */
    private final DragState dragState = new DragState();
    private Restriction restriction;

    public PDFUIDraggableSupport(Draggable target) {
        this.target = target;
        this.restriction = new DefaultRestriction(target);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // For example, with the view at x 100 and the finger at raw x 130, offsetX is -30.
                // Moving the finger to 200 places the view at 170, which keeps the grab point
                // under the finger.
                dragState.offsetX = target.getX() - event.getRawX();
                dragState.offsetY = target.getY() - event.getRawY();
                dragState.downX = event.getRawX();
                dragState.downY = event.getRawY();
                target.onDragStart();
                break;
            // A cancel ends the drag where the view is, without animating.
            case MotionEvent.ACTION_CANCEL:
                target.onDragEnd();
                break;
            case MotionEvent.ACTION_UP:
                dragState.deltaX = event.getRawX() - dragState.downX;
                dragState.deltaY = event.getRawY() - dragState.downY;
                // The tap threshold is under 10 px on both axes, measured from the down point. For
                // example, deltas of 6 and -8 end the drag at once with no animation, and a null
                // restriction also stops here.
                if (restriction == null || Math.abs(dragState.deltaX) < 10 && Math.abs(dragState.deltaY) < 10) {
                    target.onDragEnd();
                    break;
                }

                // onDragEnd is deferred until the animation ends: an overshoot move of 300 ms
                // after a 100 ms delay.
                final ViewPropertyAnimator animator = target.animate();
                animator.setInterpolator(new OvershootInterpolator());
                final PointF position = restriction.computeDropPosition(event);
                animator.x(position.x)
                        .y(position.y)
                        .setDuration(300)
                        .setStartDelay(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                target.onDragEnd();
                            }
                        })
                        .start();
                // This is set as soon as the animation starts, so consumeAnimating reports the
                // drag even before the view settles.
                animating.set(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                // By operator precedence, a null restriction counts as inside. The view follows
                // the finger even when out of bounds; the target is only told through
                // setOutOfBounds.
                final boolean bound = restriction == null || restriction.isInsideHorizontal(event) &&
                        restriction.isInsideVertical(event);
                target.setOutOfBounds(!bound);
                target.setX(event.getRawX() + dragState.offsetX);
                target.setY(event.getRawY() + dragState.offsetY);
                break;
            }
        }
    }

    private AtomicBoolean animating = new AtomicBoolean(false);

    /**
     * Reading clears the flag, so only the first call after a drop animation returns true.
     */
    public boolean consumeAnimating() {
        final boolean animatingNow = animating.get();
        if (animatingNow) {
            animating.set(false);
        }
        return animatingNow;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * Offsets and down points are written on down, and deltas on up.
     */
    public static class DragState {
        public float offsetX, offsetY, downX, downY, deltaX, deltaY;
    }

    /**
     * Most members match android.view.View methods, so a View subclass needs to add only the four
     * margins and the drag callbacks.
     */
    public interface Draggable {
        float getX();

        void setX(float x);

        float getY();

        void setY(float y);

        ViewPropertyAnimator animate();

        void onDragStart();

        void onDragEnd();

        void setOutOfBounds(boolean outside);

        Context getContext();

        ViewParent getParent();

        int getLeftMargin();

        int getTopMargin();

        int getRightMargin();

        int getBottomMargin();

        int getHeight();

        int getWidth();
    }

    /**
     * The clamp methods receive a candidate coordinate and the side being snapped to.
     */
    public interface Restriction {

        enum Position {
            LEFT, TOP, RIGHT, BOTTOM
        }

        float clampX(float x, Position position);

        float clampY(float y, Position position);

        boolean shouldVibrate();

        boolean isInsideHorizontal(MotionEvent event);

        boolean isInsideVertical(MotionEvent event);

        PointF computeDropPosition(MotionEvent event);

        Draggable getDraggable();
    }

    /**
     * The clamps here return their input unchanged, so the snap positions come from
     * computeDropPosition's own branches. The protected constructor limits creation to this
     * package and to subclasses, which can override the clamps.
     */
    public static class DefaultRestriction implements Restriction {
        private final Draggable draggable;

        protected DefaultRestriction(Draggable draggable) {
            this.draggable = draggable;
        }

        @Override
        public float clampX(float x, Position position) {
            return x;
        }

        @Override
        public float clampY(float y, Position position) {
            return y;
        }

        @Override
        public boolean shouldVibrate() {
            return true;
        }

        @Override
        public boolean isInsideHorizontal(MotionEvent event) {
            // Raw minus local x gives the screen x of the left edge of the view that received the
            // event. For example, on a 1080 px screen with a right margin of 16 and a width of
            // 168, that edge must lie between the left margin and 896.
            final int x = (int) (event.getRawX() - event.getX());
            // x > self.left
            final boolean rightIn = x > draggable.getLeftMargin();
            // x < ScreenWidth - right - width
            final boolean leftIn = x < ScreenMetrics.getScreenWidth() - draggable.getRightMargin() - draggable.getWidth();
            return rightIn && leftIn;
        }

        @Override
        public boolean isInsideVertical(MotionEvent event) {
            final int y = (int) (event.getRawY() - event.getY());
            // The top test uses the draggable's own y, while the bottom test uses the
            // screen-derived y.
            final boolean topIn = draggable.getY() > 0;
            final boolean bottomIn = y < ScreenMetrics.getScreenHeight() - draggable.getBottomMargin() - draggable.getHeight();
            return topIn && bottomIn;
        }

        @Override
        public PointF computeDropPosition(MotionEvent event) {
            final float screenWidth = ScreenMetrics.getScreenWidth();
            // Truncated to int, so the snapped x positions lose their fraction.
            final int x = (int) draggable.getX();
            final int y = (int) draggable.getY();
            final PointF result = new PointF();
            final int rightPosition = (int) (screenWidth) - draggable.getRightMargin() - draggable.getWidth();
            // Inside horizontally, the left half snaps LEFT. On the right half, x past the right
            // threshold is pinned to it, otherwise RIGHT. For example, with a width of 1080 and a
            // threshold of 896, x 700 goes to clampX(700, RIGHT), which stays 700 by default.
            if (isInsideHorizontal(event)) {
                final boolean moveLeft = x <= screenWidth / 2;
                if (moveLeft) {
                    result.x = clampX(x, Position.LEFT);
                } else {
                    if (isPastRight(x)) {
                        result.x = rightPosition;
                    } else {
                        result.x = clampX(x, Position.RIGHT);
                    }
                }
            } else {
                // Outside horizontally, the side is chosen by the left margin alone, and the snap
                // always vibrates.
                if (x < draggable.getLeftMargin()) {
                    result.x = clampX(x, Position.LEFT);
                } else {
                    result.x = clampX(x, Position.RIGHT);
                }
                vibrateOnSnap();
            }

            // Inside vertically, y keeps its float value. Otherwise, with a ViewGroup parent, a
            // bottom edge plus bottom margin reaching the parent's height snaps BOTTOM and
            // anything else snaps TOP, with vibration. Without such a parent, negative y snaps TOP
            // and the rest BOTTOM, without vibrating.
            if (isInsideVertical(event)) {
                result.y = draggable.getY();
            } else {
                final ViewParent parent = draggable.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    final int parentHeight = ((ViewGroup) parent).getHeight();
                    if (parentHeight <= draggable.getY() + draggable.getHeight() + draggable.getBottomMargin()) {
                        result.y = clampY(y, Position.BOTTOM);
                    } else {
                        result.y = clampY(y, Position.TOP);
                    }
                    vibrateOnSnap();
                } else {
                    if (draggable.getY() < 0) {
                        result.y = clampY(y, Position.TOP);
                    } else {
                        result.y = clampY(y, Position.BOTTOM);
                    }
                }
            }

            return result;
        }

        @Override
        public Draggable getDraggable() {
            return null;
        }

        private boolean isPastRight(float currentX) {
            final float thresholdX = ScreenMetrics.getScreenWidth() - draggable.getWidth() - draggable.getRightMargin();
            return currentX > thresholdX;
        }

        private boolean isPastBottom(float currentY) {
            final float thresholdY = ScreenMetrics.getScreenWidth() - draggable.getHeight() - draggable.getBottomMargin();
            return currentY > thresholdY;
        }

        /**
         * shouldVibrate gates the vibration, and the default returns true.
         */
        private void vibrateOnSnap() {
            if (shouldVibrate()) {
                AppUtils.vibrator(draggable.getContext(), 50);
            }
        }
    }
}
