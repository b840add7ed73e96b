package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * Detail title: the title line of a record's detail (large, bold, dark).
 */
public class DetailTitleTextView extends TextView {

	public DetailTitleTextView(Context context) {
		this(context, null);
	}

	public DetailTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		getPaint().setFakeBoldText(true);
		setTextColor(getResources().getColor(R.color.oa_text_primary));
	}
}
