/*
 * Shows one subtitle row of a form's detail page, with a title and a value text. The layout is
 * inflated in the constructors before setData can fill it, and setData may also recolour the value
 * and indent the whole row.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.SubTitleInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;

/**
 * 文件描述： 表单详情页子标题ui
 */
public class SubTitleDetailView extends LinearLayout {
	private boolean showHead;
	private View contentLayout;
	private Context context;
	private TextView titleView;
	private TextView valueView;

	/**
	 * Inflates the layout into this view and caches the two text views and the content container.
	 * It must run before setData, which writes to them without null checks.
	 */
	private void initView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.detailform_item_subtitle, this, true);
		titleView = v.findViewById(R.id.tvTitle);
		valueView = v.findViewById(R.id.tvValue);
		contentLayout = v.findViewById(R.id.layContent);
		showHead = false;
	}

	public void setData(SubTitleInfo info) {
		if (info == null)
			return;
		// Any exception thrown while applying the data is swallowed, so a bad SubTitleInfo leaves
		// the row partly updated rather than crashing.
		try {
			// An empty title or value keeps whatever text the view already shows instead of
			// clearing it.
			if (!StringUtil.isEmpty(info.getTitle())) {
				titleView.setText(info.getTitle());
			}
			if (!StringUtil.isEmpty(info.getValue())) {
				valueView.setText(info.getValue());
			}
			// getTextColor is used as a color resource id, not a color value; zero means no color
			// was given.
			if (info.getTextColor() != 0) {
				try {
					valueView.setTextColor(context.getResources().getColor(
							info.getTextColor()));
				} catch (Resources.NotFoundException e) {
					// An unknown color id keeps the current color.
				}
			}
			showHead = info.isShowHead();
			// Only a true flag changes the layout params, giving a 40dp left margin with both
			// sizes wrap-content. False never removes an indent that was set earlier.
			if (showHead) {
				LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				llp.setMargins(ViewUtil.dip2px(context, 40), 0, 0, 0);
				this.setLayoutParams(llp);
			}

		} catch (Exception e) {
		}
	}

	public SubTitleDetailView(Context context) {
		this(context, null);
	}

	public SubTitleDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
}
