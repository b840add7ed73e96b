/*
 * Puts a square clear icon, sized to the text size, in the end compound-drawable slot whenever the
 * field holds text. Lifting a touch over that icon empties the field.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Clearable text field: while it holds text, a clear mark shows at its end; a tap on the mark empties
 * it.
 */
public class CleanableEditText extends EditText {

	private Drawable clearDrawable;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		clearDrawable.setBounds(0, 0, size, size);
		// Runs once here so that text set from the layout shows the mark at once.
		updateClear();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClear();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the other three compound drawables and swaps only the end one.
		setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip is the icon's width just inside the right padding: with width 400, padding
		// 10 and icon 40, x from 350 on counts.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			// Clearing fires the watcher, which hides the mark; returning true consumes the
			// release.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
