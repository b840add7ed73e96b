/*
 * A custom AlertDialog that inflates its own layout, with a title, a message, a frame for a custom
 * view, an item list and two buttons, and shows it in place of the platform alert layout. The
 * nested Builder only records settings. create() then builds the dialog and applies the title and
 * message. After that it applies the icon, view, items and buttons, each only if it was given, and
 * sets cancelability last. Title and message views hide when their text is null or empty, while
 * the view frame, list and buttons become visible only when set.
 */
package cn.oa.android.support.app.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * The app-styled alert dialog: title, message or a custom view or a list of items, and up to two buttons.
 * A button or an item calls its listener and closes the dialog.
 */
public class OaAlertDialog extends AlertDialog {

	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout customLayout;
	private final ListView listView;
	private final Button positiveButton;
	private final Button negativeButton;
	private final View content;

	public OaAlertDialog(Context context) {
		super(context);
		// The window feature has to be requested before any content is set, so it is done here in
		// the constructor; titleView shows the title instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is inflated without a parent so the fields can be found and filled by
		// Builder.create before onCreate attaches the layout with setContentView.
		content = getLayoutInflater().inflate(R.layout.oa_alert_dialog, null);
		titleView = content.findViewById(R.id.tvAlertTitle);
		messageView = content.findViewById(R.id.tvAlertMessage);
		customLayout = content.findViewById(R.id.layAlertCustom);
		listView = content.findViewById(R.id.lvAlertItems);
		positiveButton = content.findViewById(R.id.btnAlertPositive);
		negativeButton = content.findViewById(R.id.btnAlertNegative);
	}

	/** Shows this dialog's own layout (not the platform's alert layout). */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(content);
		// The width is five sixths of the screen width, multiplied before dividing: for example,
		// 1080 px × 5 / 6 gives 900 px. It is applied after setContentView, inside onCreate.
		getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// create() always calls this, so an unset title leaves titleView GONE instead of an empty
		// gap.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** Puts the view in the dialog's body. */
	public void setView(View view) {
		// Old children are cleared, so a second call keeps only the newest view; detaching the
		// view from any earlier parent avoids the IllegalStateException that addView throws for a
		// view that already has a parent.
		customLayout.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		customLayout.addView(view);
		customLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping an item closes the dialog first and then passes the item's index, so the third item
	 * gives 2; with a null listener the tap only closes.
	 */
	void setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
		listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R.layout.oa_alert_dialog_item,
				R.id.tvAlertItem, items));
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onClick(OaAlertDialog.this, position);
				}
			}
		});
	}

	void addButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
		// Only BUTTON_POSITIVE selects positiveButton; any other value, including BUTTON_NEUTRAL,
		// configures negativeButton.
		Button button = which == BUTTON_POSITIVE ? positiveButton : negativeButton;
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The button row is shown as soon as any button is added.
		content.findViewById(R.id.layAlertButtons).setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the listener runs before dismiss, the reverse of the item order in
				// setItems.
				if (listener != null) {
					listener.onClick(OaAlertDialog.this, which);
				}
				dismiss();
			}
		});
	}

	/** Builds an OaAlertDialog, the way AlertDialog.Builder does. */
	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence[] items;
		private DialogInterface.OnClickListener itemsListener;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Dialogs are cancelable unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		/**
		 * 0 means no icon, and create() skips it.
		 */
		private int iconId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getText(resId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getText(resId));
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(resId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(resId), listener);
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public OaAlertDialog create() {
			OaAlertDialog dialog = new OaAlertDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (iconId != 0) {
				// The icon is drawn left of the title text; with an empty title, titleView is
				// GONE, so the icon does not show either.
				dialog.titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			}
			if (view != null) {
				dialog.setView(view);
			}
			if (items != null) {
				dialog.setItems(items, itemsListener);
			}
			// A button is added only when its text is non-null; a null listener still lets it
			// close the dialog.
			if (positiveText != null) {
				dialog.addButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.addButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			return dialog;
		}

		/**
		 * Each call builds and shows a new dialog from the current settings.
		 */
		public OaAlertDialog show() {
			OaAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
