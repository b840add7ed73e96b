/*
 * Keeps the bar's visibility in step with connectivity. refresh asks PhoneTools whether a network
 * is available, and it runs at construction, on attach, and on each connectivity broadcast while
 * the view is attached. The receiver is registered in onAttachedToWindow and unregistered in
 * onDetachedFromWindow, so those two calls must stay paired.
 */
package cn.oa.android.support.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * Network tip bar: shown while the device has no network; a tap opens the network settings.
 */
public class NetworkView extends LinearLayout {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity broadcast re-checks availability instead of reading the intent's
			// extras.
			refresh();
		}
	};

	public NetworkView(Context context) {
		super(context);
		inflate(context, R.layout.oa_network_tips, this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// The view's context may not be an activity, so the settings screen is started as
				// a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					// If no activity handles the wireless settings action, the tip text is
					// replaced instead of letting the exception escape the click.
					getContext().startActivity(intent);
				} catch (android.content.ActivityNotFoundException e) {
					((TextView) findViewById(R.id.tvNetworkTips)).setText(R.string.oa_tip_network_error);
				}
			}
		});
		refresh();
	}

	/** Shows the bar when there is no network. */
	public void refresh() {
		setVisibility(PhoneTools.isNetAvailable(getContext()) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Refreshes on attach because connectivity may have changed while the view was detached
		// and received no broadcasts.
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}
}
