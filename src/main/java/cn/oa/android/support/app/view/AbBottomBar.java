package cn.oa.android.support.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Screen bottom bar: empty (and so not seen) until a screen puts its bottom view in it.
 */
public class AbBottomBar extends LinearLayout {

	public AbBottomBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/** Shows the view as the whole bottom bar. */
	public void setBottomView(View view) {
		removeAllViews();
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
