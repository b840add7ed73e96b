package cn.oa.android.app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.stat.UMengMobiClick;

/**
 * The base of the app's screens: ActivityBase with the app's page statistics (analytics, pageTracker) and its
 * logger (AppLogger). Subclasses report their page to the statistics in onResume/onPause.
 */
public abstract class BaseActivity extends ActivityBase {

	protected final UMengMobiClick analytics = UMengMobiClick.getInstance();
	protected final UMengMobiClick pageTracker = analytics;
	protected final Logger AppLogger = Logger.getLogger();

	/**
	 * A dialog of three buttons: the cancel button, the ok button and a third choice, each with its
	 * listener (null: the button only closes the dialog).
	 */
	public void showDialog(String title, String message, String cancelText, String okText, String otherText,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener otherListener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton(cancelText, cancelListener)
				.setPositiveButton(okText, okListener)
				.setNeutralButton(otherText, otherListener).show();
	}
}
