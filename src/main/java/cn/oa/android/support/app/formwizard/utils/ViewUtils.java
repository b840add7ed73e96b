package cn.oa.android.support.app.formwizard.utils;

import android.view.View;

/** View helpers of the form widgets. */
public class ViewUtils {

	/** A view id that no other view of the app uses, for the many copies of one widget layout. */
	public static int generateViewId() {
		return View.generateViewId();
	}
}
