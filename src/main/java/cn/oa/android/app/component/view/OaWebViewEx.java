/*
 * WebView that keeps the parent from intercepting a vertical drag while the page can still scroll
 * in that direction, and releases it at the top or bottom edge. Direction comes from the current
 * finger position against the last down position. Every event is then passed on to the WebView's
 * own handling.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.oa.android.support.app.view.OaWebView;

/**
 * 未滚动到顶部或底部时，阻止父控件拦截滑动事件
 */
public class OaWebViewEx extends OaWebView {
    public OaWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Content height scaled to screen pixels so it can be compared with the view height and
        // scrollY.
        float webViewContent_H = getContentHeight() * getScale();
        float webView_H = getHeight();

        float curTouchY = ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Updated only on down, so each move's direction is measured from the down point.
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float scrollInterval = curTouchY - lastTouchY;
                boolean disallowIntercept;
                if (scrollInterval > 0) { //向下滑动
                    disallowIntercept = getScrollY() != 0; //不是Y为Y轴起点
                } else if (scrollInterval < 0) {   //向上滑动
                    // Example: content 2000, view 800, scrollY 1200 leaves 0 px below, so the
                    // parent may take over.
                    disallowIntercept = webViewContent_H - (webView_H + getScrollY()) >= 1; //不是Y为顶点
                } else {  //刚刚点击
                    // No vertical movement yet, so the WebView keeps the gesture.
                    disallowIntercept = true;
                }
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float lastTouchY;
}
