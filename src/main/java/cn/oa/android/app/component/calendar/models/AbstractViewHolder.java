package cn.oa.android.app.component.calendar.models;

/**
 * A part of the calendar that follows the collapse animation: told the progress (0 to 1) while it runs and
 * whether the calendar ended closed.
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float factor);

    public abstract void onFinish(boolean isClose);
}
