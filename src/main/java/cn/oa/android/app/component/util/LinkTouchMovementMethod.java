/*
 * Keeps the NoLineClickableSpan under the finger of a TextView marked pressed and selected while
 * the touch stays on it. onTouchEvent moves the shared pressedSpan field through press, move and
 * release, and uses getPressedSpan to map the touch point to a text offset. The click goes to
 * LinkMovementMethod only if the span is still pressed when the touch ends.
 */
package cn.oa.android.app.component.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让textview中的ClickableSpan在点击的时候有背景色
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instance;

    private NoLineClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Turns view coordinates into layout coordinates: remove padding and add scroll. For
        // example, x=50 with left padding 10 and scrollX 0 gives 40.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Only spans covering that exact character offset are found, and the first one is used.
        NoLineClickableSpan[] spans = spannable.getSpans(off, off, NoLineClickableSpan.class);
        NoLineClickableSpan pressedSpan = null;
        if (spans.length > 0) {
            pressedSpan = spans[0];
        }
        return pressedSpan;
    }

    private NoLineClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            NoLineClickableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // Leaving the span cancels the press, so a later release does not click it.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // LinkMovementMethod performs the span's click only from this call, which is made
                // only while a span is still pressed.
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, including touches outside any span.
        return true;
    }

    public static LinkTouchMovementMethod getInstance() {
        // The lazily created instance, and with it pressedSpan, is shared by every TextView that
        // uses getInstance.
        if (instance == null)
            instance = new LinkTouchMovementMethod();
        return instance;
    }
}
