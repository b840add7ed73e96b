/*
 * Builds a 48dp title bar in code from three children: a back text view pinned left, a horizontal
 * container for page controls pinned right, and a full-width single-line title laid over both. The
 * title's side padding keeps its text clear of the two edges. setTitleBarGravity rewrites that
 * padding and the right container's alignment rules together. The ids set on the children are what
 * the layout rules refer to.
 */
package cn.oa.android.lib.view.bar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * 页面顶部的标题栏：左边是返回（logo）视图，中间是标题，右边放页面自己的控件。
 */
public class TitleBar extends RelativeLayout {

	private final TextView logoView;
	private final TextView titleTextView;
	private final LinearLayout rightLayout;

	public TitleBar(Context context) {
		super(context);
		setBackgroundResource(R.color.lib_titlebar_bg);
		// One height, 48dp rounded, serves as the bar's minimum height and as the height of each
		// child.
		int height = dip(48);
		setMinimumHeight(height);

		logoView = new TextView(context);
		logoView.setId(R.id.lib_title_back);
		logoView.setText(R.string.lib_title_back);
		logoView.setTextColor(getResources().getColor(R.color.lib_titlebar_text));
		logoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		logoView.setGravity(Gravity.CENTER_VERTICAL);
		logoView.setPadding(dip(12), 0, dip(12), 0);
		LayoutParams logoParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		logoParams.addRule(ALIGN_PARENT_LEFT);
		logoParams.addRule(CENTER_VERTICAL);
		addView(logoView, logoParams);

		rightLayout = new LinearLayout(context);
		rightLayout.setId(R.id.lib_title_right);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightLayout, rightParams);

		// The title spans the full width and is added last, so its padding, not the layout rules,
		// keeps its text off the back view and the right controls; long text ends with an
		// ellipsis.
		titleTextView = new TextView(context);
		titleTextView.setId(R.id.lib_title_text);
		titleTextView.setTextColor(getResources().getColor(R.color.lib_titlebar_text));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setTitleBarCenter();
	}

	private int dip(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 返回（logo）视图，默认点它关闭页面。 */
	public View getLogoView() {
		return logoView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public void setTitleText(CharSequence text) {
		titleTextView.setText(text);
	}

	public void setTitleText(int resId) {
		titleTextView.setText(resId);
	}

	/** 在右边加一个控件。 */
	public void addRightView(View view) {
		rightLayout.addView(view);
	}

	/** 在右边加一个布局，返回加入的控件。 */
	public View addRightView(int layoutResId) {
		View view = android.view.LayoutInflater.from(getContext()).inflate(layoutResId, rightLayout, false);
		addRightView(view);
		return view;
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/** 标题居中，两边留出返回与右边控件的位置。 */
	public void setTitleBarCenter() {
		titleTextView.setGravity(Gravity.CENTER);
		// Equal 72dp padding on both sides keeps centred text in the middle of the whole bar,
		// whatever the two sides hold.
		titleTextView.setPadding(dip(72), 0, dip(72), 0);
	}

	/**
	 * 标题和右边控件的对齐：如 (Gravity.LEFT, Gravity.RIGHT) 为标题紧靠返回左对齐、右边控件靠右。
	 */
	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		titleTextView.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
		// A left-aligned title needs only 12dp on the right, so it can run further before the
		// ellipsis.
		if ((titleGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
			titleTextView.setPadding(dip(72), 0, dip(12), 0);
		} else {
			titleTextView.setPadding(dip(72), 0, dip(72), 0);
		}
		LayoutParams params = (LayoutParams) rightLayout.getLayoutParams();
		// All three horizontal rules are cleared first so that a rule from an earlier call cannot
		// stay in force beside the new one.
		params.removeRule(ALIGN_PARENT_RIGHT);
		params.removeRule(ALIGN_PARENT_LEFT);
		params.removeRule(CENTER_HORIZONTAL);
		int horizontal = rightGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (horizontal == Gravity.LEFT) {
			params.addRule(RIGHT_OF, R.id.lib_title_back);
		} else if (horizontal == Gravity.CENTER_HORIZONTAL) {
			params.addRule(CENTER_HORIZONTAL);
		} else {
			// Any other horizontal gravity, including RIGHT or none, falls back to the right edge.
			params.addRule(ALIGN_PARENT_RIGHT);
		}
		rightLayout.setLayoutParams(params);
	}
}
