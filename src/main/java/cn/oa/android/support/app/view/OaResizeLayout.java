package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that reports size changes: tells its listener when its size changes (the keyboard showing or hiding
 * shrinks or grows it).
 */
public class OaResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	public OaResizeLayout(Context context) {
		super(context);
	}

	public OaResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && oldw != 0 && oldh != 0) {
			listener.OnResize(w, h, oldw, oldh);
		}
	}
}
