/*
 * An EditText that redraws animated image spans. Each constructor registers a
 * GifSpanChangeWatcher, which makes this view the Drawable.Callback of every ChatLayImageSpanEx
 * drawable added to the text. When such a drawable invalidates, invalidateDrawable re-attaches its
 * span over the same range; any other drawable goes to the default handling.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class GifEditText extends EditText {

	public GifEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		GifSpanChangeWatcher watcher = new GifSpanChangeWatcher(this);
		this.addTextChangedListener(watcher);
	}

	public GifEditText(Context context) {
		super(context);
		GifSpanChangeWatcher watcher = new GifSpanChangeWatcher(this);
		this.addTextChangedListener(watcher);
	}

	/**
	 * Scans every ChatLayImageSpanEx over the whole text and returns the last one whose drawable
	 * is the same object as who. Returns null for empty text or when no span matches.
	 */
	private ChatLayImageSpanEx getImageSpan(Drawable who) {
		ChatLayImageSpanEx getSpan = null;
		Editable editable = getText();
		if (!TextUtils.isEmpty(editable) && editable instanceof Spanned) {
			Spanned spanned = (Spanned) editable;

			ChatLayImageSpanEx[] spans = spanned.getSpans(0, editable.length(),
					ChatLayImageSpanEx.class);
			if (spans != null && spans.length > 0) {
				for (ChatLayImageSpanEx span : spans) {
					if (who == span.getDrawable()) {
						getSpan = span;
					}
				}
			}
		}
		return getSpan;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		ChatLayImageSpanEx span = getImageSpan(who);
		if (span != null) {
			Editable editable = getText();
			if (!TextUtils.isEmpty(editable) && editable instanceof Editable) {
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				int flags = editable.getSpanFlags(span);
				// Removing and re-setting the span with the same start, end and flags makes the
				// text report a change over that range, so the view redraws it with the drawable's
				// current frame.
				editable.removeSpan(span);
				editable.setSpan(span, start, end, flags);
			}
		} else {
			super.invalidateDrawable(who);
		}
	}

}
