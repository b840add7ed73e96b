/*
 * Scroll container that leaves move gestures to a map embedded in its content, so the map can be
 * panned. On each move it searches the first child's view tree for a Baidu or AMap 2D MapView; if
 * one exists it does not intercept, otherwise it intercepts without asking the parent class. All
 * other actions use the parent class's rule.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

public class MapScrollView extends CreatFormScrollView {

    public MapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Depth-first in child order; returns the first MapView of either kind found, or null if the
     * tree has none.
     */
    private synchronized View findInnerMapView(ViewGroup g) {

        View p = null;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            if (child instanceof MapView) {
                return child;
            } else if (child instanceof com.amap.api.maps2d.MapView) {
                return child;
            } else if (child instanceof ViewGroup) {
                p = findInnerMapView((ViewGroup) child);
                if (p instanceof MapView) {
                    return p;
                }

                if (p instanceof com.amap.api.maps2d.MapView) {
                    return p;
                }
            }
        }

        return p;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View mapView;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 内部含有地图时不拦截滑动，交给地图处理
                mapView = findInnerMapView((ViewGroup) getChildAt(0));
                return (mapView == null);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
