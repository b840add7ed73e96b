/*
 * Footer row for PullListView that shows the load-more text with a hidden spinner, or, while
 * loading, the spinner with the loading text. PullListView switches between the two through
 * setLoading.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * PullListView 底部的“加载更多”：平时显示文字，加载中显示进度圈和“正在加载”。
 */
public class ListViewFooter extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView textView;

	public ListViewFooter(Context context) {
		super(context);
		setId(R.id.lib_pull_footer);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 12dp truncated to whole pixels, used on all four sides and halved for the gap between
		// spinner and text.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context);
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		LayoutParams barParams = new LayoutParams(size, size);
		barParams.rightMargin = padding / 2;
		// Hidden until setLoading(true), so at rest only the text shows.
		progressBar.setVisibility(View.GONE);
		addView(progressBar, barParams);

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(getResources().getColor(R.color.lib_pull_text));
		textView.setText(R.string.lib_load_more);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		// Replaces only the indeterminate drawable; the 20dp size stays.
		progressBar.setIndeterminateDrawable(drawable);
	}

	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		textView.setText(loading ? R.string.lib_loading : R.string.lib_load_more);
	}
}
