/*
 * Mirrors ActivityBase for fragments: the container is built and the hooks run only the first time
 * onCreateView is called, and later calls hand back the same container, so the hooks don't rerun
 * for a fragment that returns. onPostLoad waits for onActivityCreated, and a flag limits it to one
 * call per instance. Dialog helpers forward to the host ActivityBase and do nothing when there is
 * none, while view binding and the event-method check reuse the static helpers of ActivityBase.
 */
package cn.oa.android.support.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

/**
 * The base of fragments. The view is a RelativeLayout (the parent container) holding the main content
 * view. It is built once, in the same five steps as ActivityBase: onPreLoad, onSetContentView,
 * onFindViews, onSetListensers, then onPostLoad once the activity exists. The fragment is
 * registered on the event bus when it declares onEvent methods.
 */
public abstract class FragmentBase extends Fragment {

	protected final Logger logger = Logger.getLogger();

	private RelativeLayout parentContainer;
	private View mainView;
	private LayoutInflater inflater;
	/**
	 * Set on the first onActivityCreated so onPostLoad is not run again when the view is
	 * recreated.
	 */
	private boolean postLoaded;

	/** Creates a fragment of the class with the arguments. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T newInstance(Context context, Class<T> cls, Bundle args) {
		// Fragment.instantiate builds the fragment by class name with its public no-argument
		// constructor and sets args as its arguments; the unchecked cast holds because the name
		// comes from cls.
		return (T) Fragment.instantiate(context, cls.getName(), args);
	}

	public abstract void onPreLoad();

	public abstract void onSetContentView();

	public abstract void onFindViews();

	public abstract void onSetListensers();

	public abstract void onPostLoad();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only fragments with an onEvent method register; any RuntimeException from the bus is
		// logged and creation goes on.
		if (ActivityBase.hasEventMethods(getClass())) {
			try {
				if (!getAppContext().getEventBus().isRegistered(this)) {
					getAppContext().getEventBus().register(this);
				}
			} catch (RuntimeException e) {
				logger.e("FragmentBase", "register event bus: " + e.getMessage());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the reused container is detached from the old one
		// before it is returned.
		if (parentContainer != null) {
			// built before (the fragment was detached and comes back): the same views return
			if (parentContainer.getParent() instanceof ViewGroup) {
				((ViewGroup) parentContainer.getParent()).removeView(parentContainer);
			}
			return parentContainer;
		}
		this.inflater = inflater;
		parentContainer = new RelativeLayout(getActivity());
		parentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		onPreLoad();
		onSetContentView();
		// Binds annotated fields by searching only this fragment's container.
		ActivityBase.injectViews(this, parentContainer);
		onFindViews();
		onSetListensers();
		return parentContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!postLoaded) {
			postLoaded = true;
			onPostLoad();
		}
	}

	@Override
	public void onDestroy() {
		if (getAppContext().getEventBus().isRegistered(this)) {
			getAppContext().getEventBus().unregister(this);
		}
		super.onDestroy();
	}

	public AppContextBase getAppContext() {
		return AppContextBase.getInstance();
	}

	/** The hosting activity; null when it is not an ActivityBase. */
	public ActivityBase getActivityBase() {
		FragmentActivity activity = getActivity();
		return activity instanceof ActivityBase ? (ActivityBase) activity : null;
	}

	public LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		return inflater;
	}

	public RelativeLayout getParentContainer() {
		return parentContainer;
	}

	public View getMainView() {
		return mainView;
	}

	public void setMainContentView(int layoutResId) {
		// Inflated with the container as parent so RelativeLayout params apply; the next method
		// attaches it.
		setMainContentView(getInflater().inflate(layoutResId, parentContainer, false));
	}

	public void setMainContentView(View view) {
		if (mainView != null) {
			parentContainer.removeView(mainView);
		}
		mainView = view;
		// Added at index 0 so views added to the container later are drawn above the main content;
		// the previous main view, if any, was removed just before.
		parentContainer.addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Looks the id up in this fragment's views. */
	public View findViewById(int id) {
		// Null before onCreateView has built the container.
		return parentContainer == null ? null : parentContainer.findViewById(id);
	}

	public MyTaskQueue getMyTaskQueue() {
		return MyTaskQueue.getInstance();
	}

	public void showToast(String text) {
		// Checks getActivity so a call after the fragment is detached does nothing.
		if (getActivity() != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			showToast(getString(resId));
		}
	}

	public void showProgressDialog() {
		// Does nothing when the host is not an ActivityBase; the helpers below do the same.
		if (getActivityBase() != null) {
			getActivityBase().showProgressDialog();
		}
	}

	public void showProgressDialog(String message) {
		if (getActivityBase() != null) {
			getActivityBase().showProgressDialog(message);
		}
	}

	public void removeProgressDialog() {
		if (getActivityBase() != null) {
			getActivityBase().removeProgressDialog();
		}
	}

	public void showLoadDialog(int resId) {
		if (getActivityBase() != null) {
			getActivityBase().showLoadDialog(resId);
		}
	}

	public void showLoadDialog(String message) {
		if (getActivityBase() != null) {
			getActivityBase().showLoadDialog(message);
		}
	}

	public void dismissLoadDialog() {
		if (getActivityBase() != null) {
			getActivityBase().dismissLoadDialog();
		}
	}
}
