package cn.oa.android.app.component.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the system bars of a window with translucent bars (API 19-20): a view of the bar's height
 * is laid over the status bar, and another over the navigation bar, and they take the colours set.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    /** Shows or hides the view over the status bar. */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarTintView == null) {
            statusBarTintView = addTintView(StatusBarUtil.getStatusBarHeight(), Gravity.TOP);
        }
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    /** Colours the navigation bar, adding its view when the window has a navigation bar. */
    public void setNavigationBarTintColor(int color) {
        if (navBarTintView == null) {
            int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            if (height <= 0) {
                return;
            }
            navBarTintView = addTintView(height, Gravity.BOTTOM);
        }
        navBarTintView.setBackgroundColor(color);
    }

    private View addTintView(int height, int gravity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        decor.addView(view);
        return view;
    }
}
