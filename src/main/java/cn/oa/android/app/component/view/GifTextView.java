/*
 * A TextView counterpart of GifEditText. It registers the same watcher so that ChatLayImageSpanEx
 * drawables call back into this view. It re-attaches the matching span to force a redraw, but only
 * when the current text is Editable.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GifSpanChangeWatcher watcher = new GifSpanChangeWatcher(this);
		this.addTextChangedListener(watcher);
	}

	public GifTextView(Context context) {
		super(context);
		GifSpanChangeWatcher watcher = new GifSpanChangeWatcher(this);
		this.addTextChangedListener(watcher);
	}

	/**
	 * Returns the last ChatLayImageSpanEx whose drawable is identical to who, or null for empty
	 * text or when nothing matches.
	 */
	private ChatLayImageSpanEx getImageSpan(Drawable who) {
		ChatLayImageSpanEx getSpan = null;
		CharSequence cs = getText();
		if (!TextUtils.isEmpty(cs) && cs instanceof Spanned) {
			Spanned spanned = (Spanned)cs;

			ChatLayImageSpanEx[] spans = spanned.getSpans(0, cs.length(),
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
			CharSequence cs = getText();
			// If the span is found but the text is a Spanned that is not Editable, nothing is
			// redrawn and the superclass is not called.
			if (!TextUtils.isEmpty(cs) && cs instanceof Editable) {
				Editable editable = (Editable) cs;
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				int flags = editable.getSpanFlags(span);
				// Re-setting the span with the same range and flags reports a change over that
				// range, so the view redraws that part of the text.
				editable.removeSpan(span);
				editable.setSpan(span, start, end, flags);
			}
		} else {
			super.invalidateDrawable(who);
		}
	}

}
