/*
 * Fixes a text view at 13 sp in the secondary text colour.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * Detail explanation: the explanation under a detail's title (small, grey).
 */
public class DetailExplainTextView extends TextView {

	public DetailExplainTextView(Context context) {
		this(context, null);
	}

	public DetailExplainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after the super constructor, so these override any size and colour given in the
		// layout.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setTextColor(getResources().getColor(R.color.oa_text_secondary));
	}
}
