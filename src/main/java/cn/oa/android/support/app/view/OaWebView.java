/*
 * Sets up a WebView with JavaScript and DOM storage on and UTF-8 as the default text encoding. It
 * overlays a ProgressView child whose fill follows the chrome client's onProgressChanged. The
 * plain WebViewClient keeps link navigation inside the view. Callers reach the line through
 * getProgressView, for example to change its color.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.AbsoluteLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: scripts on, pages opened inside it, and a thin progress line along its top that
 * follows the page's loading and hides when done.
 */
public class OaWebView extends WebView {

	/** The loading line. */
	public static class ProgressView extends View {
		private final Paint paint = new Paint();
		private int progress;

		public ProgressView(Context context) {
			super(context);
			paint.setColor(Color.BLUE);
		}

		public void setProgress(int progress) {
			// Clamps to 0..100 so the drawn width never exceeds the view or goes negative; for
			// example, 130 becomes 100.
			this.progress = Math.max(0, Math.min(100, progress));
			invalidate();
		}

		public void setColor(int color) {
			paint.setColor(color);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The fill width is that percentage of the view width: at 40 on a 500 px wide line the
			// bar runs from 0 to 200 px.
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
		}
	}

	private final ProgressView progressView;

	public OaWebView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public OaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		progressView = new ProgressView(context);
		// Three dp in pixels; at density 2.0 the line is 6 px tall.
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView places children as an AbsoluteLayout, so these params pin the line at x 0, y 0
		// across the full width.
		addView(progressView, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden once loading reaches 100, and shown again when a later load reports less.
				progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				progressView.setProgress(newProgress);
			}
		});
	}

	public ProgressView getProgressView() {
		return progressView;
	}
}
