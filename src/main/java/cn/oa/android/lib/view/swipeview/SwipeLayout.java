/*
 * Lets the last child be dragged left with ViewDragHelper, from 0 to minus the first child's
 * measured width, revealing the first child underneath. Each drag step moves the bottom view
 * through layoutBottom according to the show mode. A release, open() or close() goes through
 * settle, which records the target in open and then either jumps there or animates, with
 * computeScroll advancing the animation frame by frame. onLayout reapplies the offset that open
 * calls for, so a relayout keeps the row's state.
 */
package cn.oa.android.lib.view.swipeview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑露出操作按钮的行。布局里第一个子视图是底下的操作区（靠右），最后一个子视图是上面的内容。
 * 往左拉过操作区一半宽度后松开即展开，否则收回；close() 收回。
 */
public class SwipeLayout extends FrameLayout {

	/** 操作区的显示方式：LayDown 操作区不动、内容移开；PullOut 操作区随内容一起拉出。 */
	public enum ShowMode {
		LayDown, PullOut
	}

	private final ViewDragHelper dragHelper;
	private ShowMode showMode = ShowMode.PullOut;
	private boolean swipeEnabled = true;
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return swipeEnabled && child == getSurfaceView();
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// With no bottom view this is 0, and the helper then never treats a move as a
				// drag.
				return getDragDistance();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Movement is leftward only: with a 160px bottom view, -200 becomes -160 and 30
				// becomes 0.
				return Math.max(-getDragDistance(), Math.min(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				layoutBottom(left);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// The row opens when dragged past half the width or flung left faster than 1000
				// px/s; with 160px, releasing at -90 opens and a slow release at -70 closes.
				boolean toOpen = -releasedChild.getLeft() > getDragDistance() / 2 || xvel < -1000;
				settle(toOpen, true);
			}
		});
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
		requestLayout();
	}

	public ShowMode getShowMode() {
		return showMode;
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
		if (!enabled) {
			close(false);
		}
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		settle(true, true);
	}

	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		settle(false, smooth);
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	private void settle(boolean toOpen, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// Set before any animation starts, so isOpen reports the target at once.
		open = toOpen;
		int left = toOpen ? -getDragDistance() : 0;
		if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Without animation, or when the surface is already at the target, the surface is
			// shifted straight there.
			surface.offsetLeftAndRight(left - surface.getLeft());
			layoutBottom(left);
			invalidate();
		}
	}

	/** 按内容的位置摆放操作区。 */
	private void layoutBottom(int surfaceLeft) {
		View bottom = getBottomView();
		if (bottom == null) {
			return;
		}
		int width = bottom.getMeasuredWidth();
		int right = getWidth() - getPaddingRight();
		// In PullOut the bottom's left edge is right plus the surface offset, so an offset of -160
		// with width 160 puts it flush right and 0 puts it just outside; LayDown pins it at right
		// minus width.
		int left = showMode == ShowMode.PullOut ? right + surfaceLeft : right - width;
		bottom.layout(left, bottom.getTop(), left + width, bottom.getBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (bottom != null) {
			int right = r - l - getPaddingRight();
			// Pins the bottom view to the right padding edge after FrameLayout's own layout,
			// before the surface offset is restored.
			bottom.layout(right - bottom.getMeasuredWidth(), bottom.getTop(), right, bottom.getBottom());
		}
		if (surface != null) {
			int left = open ? -getDragDistance() : 0;
			surface.offsetLeftAndRight(left - surface.getLeft());
			layoutBottom(left);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
		if (intercept && getParent() != null) {
			// Once a drag starts, the parent, such as a scrolling list, is told not to take the
			// gesture away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swipeEnabled) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
