/*
 * Switches a text button's label between the speaking and idle voice strings as the finger goes
 * down, moves and lifts. The label is "speaking" while the finger is down and strictly inside the
 * bounds. It is idle on release, on leaving the bounds, and on any other action such as cancel.
 * The parent's touch handling still runs, so clicks work as usual.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class VoiceButton extends TextView {
	public VoiceButton(Context context) {
		super(context);
	}

	public VoiceButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 说话
				setText(getResources().getString(
						R.string.chatbottomlay_btnvoice_speaking));
				break;
			case MotionEvent.ACTION_MOVE:
				// The bounds test is strict, so a touch exactly on the left or top edge (x or y
				// equal to 0) counts as outside and shows the idle label.
				if (event.getX() > 0 && event.getX() < getWidth()
						&& event.getY() > 0 && event.getY() < getHeight()) {
					setText(getResources().getString(
							R.string.chatbottomlay_btnvoice_speaking));
				} else {
					setText(getResources().getString(
							R.string.chatbottomlay_btnvoice));
				}
				break;
			case MotionEvent.ACTION_UP:
				// 说话完毕
				setText(getResources().getString(
						R.string.chatbottomlay_btnvoice));
				break;
			default:
				setText(getResources().getString(
						R.string.chatbottomlay_btnvoice));
				break;
		}
		return super.onTouchEvent(event);
	}

}
