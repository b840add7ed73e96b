/*
 * A WebView that shows rendered HTML and, once setDoubleClick supplies an EditText and the source
 * HTML, treats a double tap as a request to edit the text. Before that call, touches go straight
 * to the base class. With it, a press opens an 800 ms window, a second press inside it marks a
 * double tap, and a move beyond TOUCH_SLOP cancels the pending tap. On release, a double tap opens
 * a confirm dialog and a single tap shows a hint toast. Moves also decide whether the parent may
 * take over vertical scrolling.
 */
package cn.oa.android.app.component.editor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.view.OaWebView;

public class ClickWebView extends OaWebView {

	private static final int TOUCH_SLOP = 5;

	private EditText editText;
	private Context context;
	private ContentResolver contentResolver;
	private String originalHtml;
	private float touchDownY;
	private boolean tapPending = false;
	private boolean doubleTapped = false;
	private boolean doubleClickEnabled = false;
	private Toast hintToast;

	public ClickWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		contentResolver = context.getContentResolver();
		hintToast = Toast.makeText(context, "双击编辑原文", Toast.LENGTH_SHORT);
		// Zoom and wide-viewport layout are turned off, so content stays at a fixed scale for the
		// scroll-end test in onTouchEvent.
		getSettings().setUseWideViewPort(false);
		getSettings().setLoadWithOverviewMode(false);
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = y;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!doubleClickEnabled) {
			return super.onTouchEvent(event);
		}
		final float y = event.getY();
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = y;
			// tapPending stays set for the whole 800 ms, even across a release. Any press that
			// comes before the runnable clears it marks a double tap.
			if (!tapPending) {
				tapPending = true;
				// a second press within this window counts as a double tap
				postDelayed(new Runnable() {
					@Override
					public void run() {
						tapPending = false;
						doubleTapped = false;
					}
				}, 800);
			} else {
				doubleTapped = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - touchDownY;
			if (Math.abs(dy) > TOUCH_SLOP) {
				tapPending = false;
				doubleTapped = false;
			}
			// The parent may take the gesture only when dragging down at the top, or up when
			// truncated scaled content height does not exceed the visible bottom.
			boolean shouldNotIntercept = true;
			if (Math.abs(dy) > TOUCH_SLOP) {
				if (dy > 0) {
					if (getScrollY() == 0) {
						shouldNotIntercept = false;
					}
				} else if (dy < 0) {
					// Example: content 500 at scale 2 gives 1000; with height 800 and scrollY 200
					// the difference is 0, so the bottom is reached and the parent may intercept.
					if ((int) (getContentHeight() * getScale())
							- (getHeight() + getScrollY()) <= 0) {
						shouldNotIntercept = false;
					}
				}
			}
			// Passing true bars the parent from intercepting, which keeps small moves and
			// mid-content drags in this view.
			getParent().requestDisallowInterceptTouchEvent(shouldNotIntercept);
			break;
		case MotionEvent.ACTION_UP:
			if (tapPending) {
				if (doubleTapped) {
					// Only doubleTapped is cleared here; tapPending is left for the delayed
					// runnable to reset.
					ClickWebView.this.doubleTapped = false;
					OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
					builder.setMessage("编辑原文可能丢失部分格式，建议到网页端修改")
							.setPositiveButton("编辑", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The Edit choice swaps this view for the EditText and
											// fills it with the HTML reduced to plain text, which
											// is why the dialog warns that formatting may be lost.
											setVisibility(View.GONE);
											editText.setVisibility(View.VISIBLE);
											editText.setText(Html.fromHtml(originalHtml).toString());
											// A down/up pair at the tap position is
											// replayed into the EditText so it receives the tap.
											long now = SystemClock.uptimeMillis();
											MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
											MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
											editText.onTouchEvent(down);
											editText.onTouchEvent(up);
											down.recycle();
											up.recycle();
											hintToast.cancel();
											editText.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															ViewUtil.editActive(editText);
														}
													}, 300);
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消", null);
					builder.show();
				} else {
					hintToast.show();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Must be called before double taps have any effect; until then onTouchEvent just delegates.
	 */
	public void setDoubleClick(EditText editText, String originalHtml) {
		this.editText = editText;
		this.originalHtml = originalHtml;
		doubleClickEnabled = true;
	}

}
