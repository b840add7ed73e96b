/*
 * Text view used as the pull-to-refresh header; it records the time of each finished refresh.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 列表顶部的下拉提示，记住上次刷新完成的时间。 */
public class ListViewHeader extends TextView {

	private String refreshTime = "";

	public ListViewHeader(Context context) {
		super(context);
	}

	/** 上次刷新完成的时间 (yyyy-MM-dd HH:mm)，未刷新过时为空串 */
	public String getRefreshTime() {
		return refreshTime;
	}

	void markRefreshed() {
		// Locale.US keeps the digits plain whatever the device language.
		refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}
}
