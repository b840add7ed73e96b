/*
 * Passed to a text view's addTextChangedListener. Its span callbacks connect the drawable of each
 * added ChatLayImageSpanEx to the given callback and disconnect it when the span is removed. Each
 * span event is also logged at error level, and the text-change callbacks do nothing.
 */
package cn.oa.android.app.component.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;

import cn.oa.android.lib.util.Logger;

public class GifSpanChangeWatcher implements SpanWatcher, TextWatcher {

	/**
	 * The view whose invalidateDrawable receives the frame updates of span drawables.
	 */
	private Drawable.Callback callback;

	public GifSpanChangeWatcher(Drawable.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
	}

	@Override
	public void onSpanAdded(Spannable text, Object what, int start, int end) {
		Logger.getLogger().e(
				GifSpanChangeWatcher.class.toString() + "onSpanAdded");
		// With the callback set, invalidations from the span's drawable reach the view.
		if (what instanceof ChatLayImageSpanEx) {
			((ChatLayImageSpanEx) what).getDrawable().setCallback(callback);
		}
	}

	@Override
	public void onSpanChanged(Spannable text, Object what, int ostart,
			int oend, int nstart, int nend) {
		Logger.getLogger().e(
				GifSpanChangeWatcher.class.toString() + "onSpanChanged");

	}

	@Override
	public void onSpanRemoved(Spannable text, Object what, int start, int end) {
		Logger.getLogger().e(
				GifSpanChangeWatcher.class.toString() + "onSpanRemoved");

		// Clearing the callback stops a removed span's drawable from reaching the view.
		if (what instanceof ChatLayImageSpanEx) {
			((ChatLayImageSpanEx) what).getDrawable().setCallback(null);

		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
