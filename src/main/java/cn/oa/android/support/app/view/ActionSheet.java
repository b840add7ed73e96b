/*
 * Shows a full-width dialog at the bottom of the screen, with one button per string in items above
 * a cancel button. The cancelled flag records how the sheet closed: an item button clears it
 * before dismissing, and the single dismiss listener passes it on to the listener.
 */
package cn.oa.android.support.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.oa.android.support.app.R;

/**
 * Bottom action sheet: one button per item over a cancel button. A tap on an item tells the listener
 * its index and closes the sheet; cancel (or back) closes it as cancelled.
 */
public class ActionSheet extends Dialog {

	public interface ActionSheetListener {
		void onOtherButtonClick(ActionSheet actionSheet, int index);

		void onDismiss(ActionSheet actionSheet, boolean isCancel);
	}

	/**
	 * Starts true, so any close not made by an item button, such as back, is reported as
	 * cancelled.
	 */
	private boolean cancelled = true;

	public ActionSheet(Context context, String[] items, final ActionSheetListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_action_sheet);
		LinearLayout itemLayout = findViewById(R.id.layActionItems);
		// items must not be null; an empty array leaves only the cancel button.
		for (int i = 0; i < items.length; i++) {
			Button button = (Button) getLayoutInflater().inflate(R.layout.oa_action_sheet_item, itemLayout, false);
			button.setText(items[i]);
			// Each click listener keeps its own copy of the loop index.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss so that the dismiss listener reports a chosen item,
					// not a cancel.
					cancelled = false;
					dismiss();
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			});
			itemLayout.addView(button);
		}
		findViewById(R.id.btnActionCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled = true;
				dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(ActionSheet.this, cancelled);
				}
			}
		});
		// Makes the sheet span the screen width and sit at the bottom.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
