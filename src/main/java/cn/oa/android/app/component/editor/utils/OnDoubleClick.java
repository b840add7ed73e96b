package cn.oa.android.app.component.editor.utils;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;

/**
 * Splits clicks into single and double clicks. A second click within the delay fires the
 * double-click listener. Otherwise the click listener runs once the delay has passed.
 */
public class OnDoubleClick {
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener doubleClickListener, final View.OnClickListener clickListener) {

		// Without a double-click listener nothing is registered, and any click listener already on
		// the view is kept.
		if (doubleClickListener == null) {
			return;
		}

		view.setOnClickListener(new View.OnClickListener() {

			private static final int DOUBLE_CLICK_DELAY = 350;

			private boolean awaitingSecondClick = true;
			
			// The default Handler binds to the thread that registers the listener, so the delayed
			// single click is delivered back on that thread.
			private Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					clickListener.onClick((View)msg.obj);
				}
			};

			@Override
			public void onClick(final View v) {
				if (awaitingSecondClick) {
					awaitingSecondClick = false;
					new Thread(){
						public void run() {
							try {
								sleep(DOUBLE_CLICK_DELAY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Still false means no second click came during the sleep. Resetting
							// it lets the next click start a new pair.
							if (!awaitingSecondClick) {
								awaitingSecondClick = true;
								Message msg = handler.obtainMessage();
								msg.obj = v;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}else{
					// Setting true here makes the sleeping thread skip its single click.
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
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			private static final int DOUBLE_TOUCH_DELAY = 800;
			private boolean awaitingSecondClick = true;
			private Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					clickListener.onClick((View)msg.obj);
				}
			};
			
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (awaitingSecondClick) {
						awaitingSecondClick = false;
						new Thread(){
							public void run() {
								try {
									sleep(DOUBLE_TOUCH_DELAY);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!awaitingSecondClick) {
									awaitingSecondClick = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							};
						}.start();
					}else{
						awaitingSecondClick = true;
						doubleClickListener.onDoubleClick(v);
					}
					// Every action except MOVE is consumed by this listener, so only moves reach
					// the WebView's own handling.
					return true;
				case MotionEvent.ACTION_MOVE:
					return false;
				}
				return true;
			}
		});
	}
}
