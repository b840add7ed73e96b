package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.support.app.AppContextBase;

/**
 * A list row's view holder: inflates a row once, keeps it as the row's tag and caches the views looked
 * up in it, with setters for the common bindings.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final SparseArray<Drawable> layoutImages = new SparseArray<Drawable>();
	private final Context context;
	private final View convertView;
	private final int layoutId;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/** The helper of a recycled row with the same layout, else a new row's. */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper
				&& ((BaseAdapterHelper) convertView.getTag()).layoutId == layoutId) {
			return (BaseAdapterHelper) convertView.getTag();
		}
		return new BaseAdapterHelper(context, parent, layoutId);
	}

	/** The row. */
	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/** Shows the image at url (a web address or a local path); empty keeps the view's image. */
	public BaseAdapterHelper setImageUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		if (!TextUtils.isEmpty(url)) {
			AppContextBase.getInstance().getFinalBitmap().display(view, url);
		}
		return this;
	}

	/** Shows the avatar of the user; a user without one gets the row layout's image back. */
	public BaseAdapterHelper setUserLogo(int viewId, long userId) {
		ImageView view = getView(viewId);
		if (layoutImages.indexOfKey(viewId) < 0) {
			layoutImages.put(viewId, view.getDrawable());
		}
		String logo = AppContextBase.getInstance().getUserLogo(userId);
		if (TextUtils.isEmpty(logo)) {
			// an empty address also drops a load still pending for the row's earlier user
			AppContextBase.getInstance().getFinalBitmap().display(view, logo);
			view.setImageDrawable(layoutImages.get(viewId));
		}
		AppContextBase.getInstance().setUserLogo(view, logo);
		return this;
	}

	public BaseAdapterHelper setProgress(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
		return this;
	}
}
