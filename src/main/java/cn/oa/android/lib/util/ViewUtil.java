/*
 * Static helpers that convert between dp and pixels using the screen density, read the screen
 * width, and show or hide the soft keyboard for a view.
 */
package cn.oa.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面工具：dp/px 换算、输入框聚焦与软键盘。
 */
public class ViewUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 11dp at density 1.5 is
		// 16.5, plus 0.5, giving 17px.
		return (int) (dip * density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** 让输入框取得焦点，光标放到末尾，并弹出软键盘。 */
	public static void editActive(EditText editText) {
		if (editText == null) {
			return;
		}
		// The view must be focusable in touch mode for requestFocus to take effect while the user
		// is touching the screen.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 收起当前有焦点的视图的软键盘。 */
	public static void hideInputMethod(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// When nothing has focus, the decor view still supplies the window token the keyboard
			// is hidden from.
			view = activity.getWindow().getDecorView();
		}
		hideSoftKeyboard(activity, view);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
