/*
 * Turns taps on a view into either a single-click or a double-click callback by timing them. Each
 * registration keeps its own flag, saying whether the next tap starts a new pair, and a tap
 * counter. The first tap records the counter and starts a worker thread. That thread sleeps for
 * the delay and then posts the recorded count to a Handler, which fires the single click only if
 * no later tap has raised the counter. A second tap before then fires the double click at once.
 * Nothing is registered when the double-click listener is null.
 */
package cn.oa.android.app.component.editor.utils;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;

public class OnDoubleClick {
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener doubleClickListener, final View.OnClickListener clickListener) {

		if (doubleClickListener == null) {
			return;
		}

		// A 350 ms window on the view's click listener. Example: tap 1 sets count 1 and sends a
		// message carrying 1; tap 2 within the window sets count 2 and fires the double click; the
		// message with 1 then fails the count match and is dropped.
		view.setOnClickListener(new View.OnClickListener() {

			private static final int DOUBLE_CLICK_DELAY = 350;

			private boolean awaitingSecondClick = true;
			
			private int clickCount = 0;

			// Handler() binds to the looper of the thread that called registerDoubleClickListener,
			// so the single-click callback runs there and not on the sleeping worker thread.
			private Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					// A matching count means no further click came during the delay. Resetting
					// the flag lets the next click start a new pair.
					if (!awaitingSecondClick && msg.arg1 == clickCount) {
						awaitingSecondClick = true;
						clickListener.onClick((View)msg.obj);
					}
				}
			};

			@Override
			public void onClick(final View v) {
				clickCount++;
				if (awaitingSecondClick) {
					awaitingSecondClick = false;
					// The count is captured now so the delayed message can tell whether any tap
					// followed this one.
					final int click = clickCount;
					// The wait runs on its own thread so the calling thread is not blocked for the
					// delay.
					new Thread(){
						public void run() {
							try {
								sleep(DOUBLE_CLICK_DELAY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.obj = v;
							msg.arg1 = click;
							handler.sendMessage(msg);
						};
					}.start();
				}else{
					// The raised count makes the pending single click be skipped.
					awaitingSecondClick = true;
					doubleClickListener.onDoubleClick(v);
				}
			}
		});
	}
	
	public static void registerDoubleClickListener(WebView webView, final OnDoubleClickListener doubleClickListener, final View.OnClickListener clickListener){
		if (doubleClickListener == null) {
			return;
		}
		
		// The same pairing logic as the View overload, counting only ACTION_UP events and using an
		// 800 ms window.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			private static final int DOUBLE_TOUCH_DELAY = 800;
			private boolean awaitingSecondClick = true;
			private int clickCount = 0;
			private Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					if (!awaitingSecondClick && msg.arg1 == clickCount) {
						awaitingSecondClick = true;
						clickListener.onClick((View)msg.obj);
					}
				}
			};
			
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					clickCount++;
					if (awaitingSecondClick) {
						awaitingSecondClick = false;
						final int click = clickCount;
						new Thread(){
							public void run() {
								try {
									sleep(DOUBLE_TOUCH_DELAY);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = handler.obtainMessage();
								msg.obj = v;
								msg.arg1 = click;
								handler.sendMessage(msg);
							};
						}.start();
					}else{
						awaitingSecondClick = true;
						doubleClickListener.onDoubleClick(v);
					}
					// Touches are only observed by this listener, so every action still reaches
					// the WebView's own handling.
					return false;
				case MotionEvent.ACTION_MOVE:
					return false;
				}
				return false;
			}
		});
	}
}
