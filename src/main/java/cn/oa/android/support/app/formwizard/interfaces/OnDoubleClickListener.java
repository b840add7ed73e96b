package cn.oa.android.support.app.formwizard.interfaces;

import android.view.View;

/** Called when a view is clicked twice in quick succession. */
public interface OnDoubleClickListener {
	void onDoubleClick(View view);
}
