/*
 * Empty view holder whose animation and finish callbacks do nothing.
 */
package cn.oa.android.app.component.calendar.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    protected void onAnimate(float factor) {

    }

    @Override
    public void onFinish(boolean isClose) {

    }
}
