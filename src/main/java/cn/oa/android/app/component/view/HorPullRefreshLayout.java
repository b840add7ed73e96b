/*
 * Lets the user drag this layout sideways and, on release, either fires a refresh or springs back,
 * but only while scrollEnabled is true; otherwise touches pass straight through.
 * dispatchTouchEvent records the down point, scrolls by the horizontal offset once it passes
 * touchSlop, and on up compares that offset with refreshDistance and the tracked speed with
 * flingVelocity. A refresh hides the view, reports the side to the listener and plays
 * animationSet, whose start resets the scroll and shows the view again. The velocityTracker is
 * obtained lazily per event and released on up or cancel.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;

/**
 * 水平方向拉到刷新
 */
public class HorPullRefreshLayout extends LinearLayout {

    /**
     * 从左边过来
     */
    public static final int REFRESH_LEFT = 1;

    /**
     * 从右边过来
     */
    public static final int REFRESH_RIGHT = 2;

    /**
     * Point of the last ACTION_DOWN; every move offset is measured from here, not from the
     * previous move.
     */
    private float downX;
    private float downY;
    /**
     * 小于该值不执行滑动
     */
    private int touchSlop = ViewUtil.dip2px(getContext(), 20);

    /**
     * 刷新距离
     */
    private int refreshDistance = ViewUtils.getScreenWith(getContext()) / 4;

    /**
     * 单击距离
     */
    private int tapDistance = ViewUtil.dip2px(getContext(), 20);

    /**
     * 触发刷新时需要达到的飞速速度
     */
    private int flingVelocity = ViewUtil.dip2px(getContext(), 333);

    /**
     * Built once in the constructor and replayed after each refresh.
     */
    private AnimationSet animationSet;

    /**
     * 速度追踪器
     */
    private VelocityTracker velocityTracker;

    /**
     * May be null; scrollToRefresh checks before calling it.
     */
    private OnRefreshListener listener;

    /**
     * False by default, so the layout behaves as a plain LinearLayout until setScrollMode(true).
     */
    private boolean scrollEnabled = false;

    public HorPullRefreshLayout(Context context) {
        this(context, null);
    }

    public HorPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimationSet();
    }

    /**
     * 初始化动画集
     */
    private void initAnimationSet() {
        // The shared interpolator and the 400 ms duration apply to both child animations;
        // fillBefore and fillAfter hold the first and last frames.
        animationSet = new AnimationSet(true);
        // Grows from 20% to full size around the view's center while fading in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // Resetting the scroll also resets alpha to 1, and the view hidden by
                // scrollToRefresh becomes visible as it starts growing.
                scrollTo(0, 0);

                setVisibility(VISIBLE);
            }

            @Override public void onAnimationEnd(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override public void scrollTo(@Px int x, @Px int y) {
        // Example: width 1000, scrollX 500 gives alpha 1 - 0.5 * 0.5 = 0.75; scrollX 1000 gives
        // 0.5.
        super.scrollTo(x, y);
        // 滑动越远越透明，最低为半透明
        setAlpha(getWidth() != 0 ? 1.0f - Float.valueOf(Math.abs(getScrollX())) / Float.valueOf(getMeasuredWidth()) * .5f :
                1.0f);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        // Re-obtained here because up and cancel recycle it and null the field.
        obtainTracker();
        int action = ev.getAction();
        float oldX = ev.getX();
        float oldY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true without calling super means children never see this down; a short
                // release later sends them one.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = oldX;
                downY = oldY;

                velocityTracker.clear();
                velocityTracker.addMovement(ev);
                return true;

            case MotionEvent.ACTION_MOVE:
                //滑动时当前左移动了引起自身移动的距离
                float xDistance = downX - oldX;
                float yDistance = downY - oldY;
                if (Math.abs(xDistance) > touchSlop) {
                    // Speed is sampled only while the horizontal movement dominates; a mostly
                    // vertical move hands interception back to the parent, yet still scrolls
                    // sideways.
                    if (Math.abs(xDistance) >= Math.abs(yDistance)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    scrollTo((int) xDistance, 0);
                    return true;
                }
                // Moves inside touchSlop fall through to the normal dispatch.
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                // Pixels per second, read before the tracker is recycled below.
                int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                int scrollerX = getScrollX();

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Example: on a 1080 px screen refreshDistance is 270, so a scrollX of -300
                // refreshes from the left even at low speed.
                if (Math.abs(scrollerX) >= refreshDistance || xVelocity >= flingVelocity) {
                    scrollToRefresh();
                    return true;
                } else {
                    scrollTo(0, 0);
                    // Children missed the original down, so a copy of this up is turned into a
                    // down and dispatched first, letting a tap register as a click.
                    if (Math.abs(scrollerX) <= tapDistance) {
                        MotionEvent tapEvent = MotionEvent.obtain(ev);
                        tapEvent.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(tapEvent);
                        tapEvent.recycle();
                    }
                    // Longer drags that did not refresh still forward the up after springing back.
                    return super.dispatchTouchEvent(ev);
                }

            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏视图，回调刷新方向并播放重新出现的动画
     */
    private void scrollToRefresh() {
        // Positive scrollX means the content was dragged left, reported as REFRESH_RIGHT; at zero
        // offset neither branch runs, so no callback fires, but the animation still plays.
        if (getScrollX() > 0) {
            setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onRresh(REFRESH_RIGHT);
            }
        } else if (getScrollX() < 0) {
            setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onRresh(REFRESH_LEFT);
            }
        }
        startAnimation(animationSet);
    }


    /**
     * 获取速度追踪器
     */
    private void obtainTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public void setOnRefreshlistener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * @param scroll_mode 开启 或 禁止 刷新事件监听
     */
    public void setScrollMode(boolean scroll_mode) {
        scrollEnabled = scroll_mode;
    }

    /**
     * from_where is REFRESH_LEFT or REFRESH_RIGHT.
     */
    public interface OnRefreshListener {
        void onRresh(int from_where);
    }

}
