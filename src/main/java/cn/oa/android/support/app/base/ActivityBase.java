/*
 * Gives every screen one window layout built in code before any subclass hook runs, so the title
 * bar, bottom bar and content container already exist when onPreLoad is called. Subclasses put
 * their layout into the content container with setMainContentView, and annotated fields are then
 * bound by searching the whole window root. The gesture lock is a full-size overlay in the same
 * frame: onResume shows it when the pattern setting is 1, the user is online and more than five
 * minutes passed since the last verification, and a drawn pattern of four or more cells is checked
 * by the server. The last verification time is static, so all screens share it, and onPause
 * refreshes it whenever the lock is hidden. Every instance registers on the event bus in onCreate
 * and unregisters in onDestroy, where open dialogs and the action sheet are dismissed too.
 */
package cn.oa.android.support.app.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.lib.view.ioc.BaseIocView;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.stat.UMengMobiClick;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.AbBottomBar;
import cn.oa.android.support.app.view.ActionSheet;
import cn.oa.android.support.app.view.MaterialLockView;
import cn.oa.android.support.app.view.NetworkView;

/**
 * The base of all screens. The window is a frame (v) holding the decor child (title bar, network tips,
 * and a RelativeLayout with the content container above the bottom bar) and, over it, the gesture
 * lock. A screen is built in five steps: onPreLoad, onSetContentView, onFindViews,
 * onSetListensers, onPostLoad. Fields annotated with BaseIocView are bound after onSetContentView.
 * The activity is registered on the event bus when it declares onEvent methods.
 */
public abstract class ActivityBase extends FragmentActivity {

	/** Gesture lock: the lock shows again after the app was left for this long */
	public static final long PATTERN_LOCK_INTERVAL = 5 * 60 * 1000L;
	/** 左边返回按钮 */
	public static final int LEFT_VIEW_BACK = 1;

	/**
	 * Shared by every screen and 0 at start, so the first onResume with the lock enabled shows the
	 * lock, since any current time minus 0 exceeds the interval.
	 */
	private static long patternLastVerifyTime = 0;

	/**
	 * N and logger are the same Logger, just as d, inflater and layoutInflater all point to the
	 * one inflater set in onCreate.
	 */
	public final Logger N = Logger.getLogger();
	public final Logger logger = N;
	protected LayoutInflater d;
	protected LayoutInflater inflater;
	protected LayoutInflater layoutInflater;
	protected UMengMobiClick ActivityStatistics;

	/** the window root */
	protected FrameLayout v;
	private LinearLayout decorChild;
	private TitleBar titleBar;
	private NetworkView networkView;
	private RelativeLayout contentContainer;
	private View mainView;
	private AbBottomBar bottomBar;
	private View rightView;
	/**
	 * Set on first use in getMyTaskQueue.
	 */
	private MyTaskQueue myTaskQueue;

	private View gestureLock;
	private MaterialLockView lockPatternView;
	private TextView lockTitleView;
	/** true while a drawn pattern is checked with the server: back is ignored meanwhile */
	protected boolean gestureLockBlocking = false;

	private ProgressDialog progressDialog;
	private ActionSheet actionSheet;

	public abstract void onPreLoad();

	public abstract void onSetContentView();

	public abstract void onFindViews();

	public abstract void onSetListensers();

	public abstract void onPostLoad();

	/**
	 * Order matters: the window is built before the hooks so setMainContentView and getTitleBar
	 * work inside them; injectViews runs after onSetContentView because findViewById only finds
	 * views already added under v, and before onFindViews so that hook can use the bound fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d = LayoutInflater.from(this);
		inflater = d;
		layoutInflater = d;
		ActivityStatistics = UMengMobiClick.getInstance();
		buildWindow();
		registerEventBus();

		onPreLoad();
		onSetContentView();
		injectViews();
		onFindViews();
		onSetListensers();
		onPostLoad();
	}

	private void buildWindow() {
		v = new FrameLayout(this);
		decorChild = new LinearLayout(this);
		decorChild.setOrientation(LinearLayout.VERTICAL);
		decorChild.setBackgroundResource(R.color.oa_window_bg);

		titleBar = new TitleBar(this);
		decorChild.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 默认左边为返回
		setLeftView(LEFT_VIEW_BACK);

		networkView = new NetworkView(this);
		decorChild.addView(networkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The bottom bar sits at the bottom of a RelativeLayout (a screen may give it RelativeLayout
		// params of its own), the content fills the space above it.
		RelativeLayout body = new RelativeLayout(this);
		// Height 0 with weight 1 gives the body all the height left after the title bar and the
		// network view.
		decorChild.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		contentContainer = new RelativeLayout(this);
		bottomBar = new AbBottomBar(this);
		bottomBar.setId(R.id.oa_bottom_bar);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The content ends at the bottom bar's top edge; this rule finds the bar by id, which is
		// why the id is set before the rule is added.
		contentParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		body.addView(contentContainer, contentParams);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		body.addView(bottomBar, bottomParams);

		v.addView(decorChild, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Inflated with v as parent only to get its layout params, then added after decorChild so
		// it is drawn over it; it starts hidden.
		gestureLock = d.inflate(R.layout.oa_gesture_lock, v, false);
		gestureLock.setVisibility(View.GONE);
		v.addView(gestureLock);
		initGestureLock();

		setContentView(v);
	}

	/**
	 * Registers every instance, whether or not it declares onEvent methods; any RuntimeException
	 * from the bus is logged and onCreate goes on.
	 */
	private void registerEventBus() {
		try {
			if (!getAppContext().getEventBus().isRegistered(this)) {
				getAppContext().getEventBus().register(this);
			}
		} catch (RuntimeException e) {
			N.e("ActivityBase", "register event bus: " + e.getMessage());
		}
	}

	/**
	 * True when the class or any superclass has a public method whose name starts with onEvent and
	 * that takes one parameter; getMethods includes inherited public methods, so every subclass of
	 * ActivityBase matches through onEventMainThread.
	 */
	static boolean hasEventMethods(Class<?> cls) {
		for (java.lang.reflect.Method m : cls.getMethods()) {
			if (m.getName().startsWith("onEvent") && m.getParameterTypes().length == 1) {
				return true;
			}
		}
		return false;
	}

	/** Binds every field annotated with BaseIocView to the view with its id. */
	private void injectViews() {
		injectViews(this, v);
	}

	/**
	 * Walks from the runtime class up to, but not including, Object, so annotated fields declared
	 * in base classes are bound too. A field whose id is not found gets null; a failing set, such
	 * as a view of the wrong type, is logged and the other fields are still bound.
	 */
	static void injectViews(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BaseIocView ioc = field.getAnnotation(BaseIocView.class);
				if (ioc == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, root.findViewById(ioc.id()));
				} catch (Exception e) {
					Logger.getLogger().e("ActivityBase", "bind " + field.getName() + ": " + e);
				}
			}
		}
	}

	public AppContextBase getAppContext() {
		return AppContextBase.getInstance();
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public AbBottomBar getAbBottomBar() {
		return bottomBar;
	}

	public View getDecorChild() {
		return decorChild;
	}

	public View getGesturelock() {
		return gestureLock;
	}

	public MyTaskQueue getMyTaskQueue() {
		if (myTaskQueue == null) {
			myTaskQueue = MyTaskQueue.getInstance();
		}
		return myTaskQueue;
	}

	/** 设置主内容 */
	public void setMainContentView(int layoutResId) {
		// Inflated with the container as parent so RelativeLayout params apply, but not attached;
		// the next method attaches it.
		setMainContentView(d.inflate(layoutResId, contentContainer, false));
	}

	/**
	 * Clears the container first, so only one main view is in it at a time.
	 */
	public void setMainContentView(View view) {
		contentContainer.removeAllViews();
		mainView = view;
		contentContainer.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getMainView() {
		return mainView;
	}

	/** The title (a CharSequence, so that screens may keep their own setTitleText(String)). */
	public void setTitleText(CharSequence text) {
		titleBar.setTitleText(text);
	}

	/**
	 * 1 shows the back arrow (a tap closes the screen; callers may set their own listener on
	 * getTitleBar().getLogoView()); 0 hides it.
	 */
	public void setLeftView(int type) {
		// Any value other than 1 hides the logo as INVISIBLE, which keeps its space in the title
		// bar, and removes its listener.
		View logo = titleBar.getLogoView();
		if (type == LEFT_VIEW_BACK) {
			logo.setVisibility(View.VISIBLE);
			logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} else {
			logo.setVisibility(View.INVISIBLE);
			logo.setOnClickListener(null);
		}
	}

	/** Sets the title bar's right view, replacing the one set before */
	public void setRightView(View view) {
		// The previous right view is taken out of whatever parent holds it before the new one is
		// added, so repeated calls don't stack views; null only removes the old one.
		if (rightView != null && rightView.getParent() instanceof ViewGroup) {
			((ViewGroup) rightView.getParent()).removeView(rightView);
		}
		rightView = view;
		if (view != null) {
			titleBar.addRightView(view);
		}
	}

	/** 以布局设置标题栏右边的控件 */
	public void setRightView(int layoutResId) {
		// Inflated with no parent, so the layout root's own layout params are not applied.
		setRightView(getLayoutInflater().inflate(layoutResId, null));
	}

	public View getRightView() {
		return rightView;
	}

	/** 右边文字按钮 */
	public Button setRightViewForNewButton(String text, View.OnClickListener listener) {
		View view = d.inflate(R.layout.oa_titlebar_text_button, null);
		Button button = view.findViewById(R.id.btnRightText);
		button.setText(text);
		button.setOnClickListener(listener);
		setRightView(view);
		return button;
	}

	/** 右边新建(+)按钮 */
	public Button setRightViewForCreateButton(View.OnClickListener listener) {
		return setRightViewForNewButton(getString(R.string.oa_create), listener);
	}

	public void showToast(String text) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.oa_loading), true);
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		// A finishing activity can't show a new window, so the call is skipped. The dialog is made
		// once and reused: each call updates cancelable and the message, and show runs only when
		// it isn't already showing, so repeated calls never stack dialogs.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setCancelable(cancelable);
		// Null or empty message falls back to the loading text.
		progressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.oa_loading) : message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** resId 0 shows the default "loading" text */
	public void showLoadDialog(int resId) {
		// 0 is checked before getString because there is no resource with id 0 to look up.
		showProgressDialog(resId == 0 ? getString(R.string.oa_loading) : getString(resId), true);
	}

	public void showLoadDialog(String message) {
		showProgressDialog(message, true);
	}

	public void dismissLoadDialog() {
		removeProgressDialog();
	}

	public void showDialog(String title, String message, DialogInterface.OnClickListener okListener) {
		showDialog(title, message, getString(R.string.ok), getString(R.string.cancel), okListener, null);
	}

	public void showDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		getDialog(title, message, okText, cancelText, okListener, cancelListener).show();
	}

	/** The dialog showDialog shows, made but not shown. */
	public OaAlertDialog getDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(okText, okListener);
		// A null cancelText leaves out the cancel button, which showDialogOnlyConfirm relies on;
		// an empty title leaves out the title.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		return builder.create();
	}

	/** A message with only the OK button. */
	public void showDialogOnlyConfirm(String title, String message, DialogInterface.OnClickListener okListener) {
		showDialog(title, message, getString(R.string.ok), null, okListener, null);
	}

	public void showDialog(String title, View view, DialogInterface.OnClickListener okListener) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(view);
		builder.setPositiveButton(getString(R.string.ok), okListener);
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	/** 底部弹出的选择菜单 */
	public void showSheetActionDialog(String[] items, ActionSheet.ActionSheetListener listener) {
		// Any open sheet is dismissed first so only one is kept in actionSheet.
		removeActionSheetDialog();
		actionSheet = new ActionSheet(this, items, listener);
		actionSheet.show();
	}

	public void removeActionSheetDialog() {
		if (actionSheet != null) {
			actionSheet.dismiss();
			actionSheet = null;
		}
	}

	/** Close screens: every open screen closes (log out, a theme change). */
	public void onEventMainThread(FinishActivityEvent event) {
		finish();
	}

	// ---------------------------------------------------------------- gesture lock

	private void initGestureLock() {
		lockPatternView = gestureLock.findViewById(R.id.pv_lock_pattern);
		lockTitleView = gestureLock.findViewById(R.id.tv_lock_title);
		final View regularLay = gestureLock.findViewById(R.id.regularLay);
		final View forgottenLay = gestureLock.findViewById(R.id.forgottenLay);
		gestureLock.findViewById(R.id.tv_lock_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				forgotViewAnimation(regularLay, forgottenLay);
			}
		});
		gestureLock.findViewById(R.id.btn_lock_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				forgotViewAnimation(forgottenLay, regularLay);
			}
		});
		gestureLock.findViewById(R.id.btn_lock_relogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reLoginForPattern();
			}
		});
		lockPatternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
			@Override
			public void onPatternDetected(List<MaterialLockView.Cell> pattern, String simplePattern) {
				// Fewer than four cells is rejected here and never sent to the server; for example
				// a three-dot line shows the too-short message.
				if (pattern.size() < 4) {
					lockFailed(getString(R.string.oa_pattern_too_short));
					return;
				}
				verifyPattern(simplePattern);
			}
		});
		// the lock takes every touch, so nothing behind it is reachable
		gestureLock.setClickable(true);
	}

	private void verifyPattern(String simplePattern) {
		AppClient.getInstance().patternVerify(simplePattern, new HttpCallBack() {
			@Override
			public void onStart() {
				// Set while the server check runs; onKeyDown ignores back meanwhile, and both
				// outcomes clear it.
				gestureLockBlocking = true;
			}

			@Override
			public void onSuccess(Object o) {
				gestureLockBlocking = false;
				ResultInfo result = (ResultInfo) o;
				// A rejected pattern with no message falls back to the wrong-pattern text.
				if (result.isSuccess()) {
					lockPatternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
					verifyPatternSuccess();
				} else {
					lockFailed(TextUtils.isEmpty(result.getMessage())
							? getString(R.string.oa_pattern_wrong) : result.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t) {
				gestureLockBlocking = false;
				lockFailed(getString(R.string.oa_tip_network_error));
			}
		});
	}

	private void lockFailed(String message) {
		lockPatternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
		lockTitleView.setTextColor(getResources().getColor(R.color.oa_pattern_red));
		lockTitleView.setText(message);
		// The wrong pattern stays on screen for 300 ms so its red state can be seen, then it is
		// cleared for another try.
		lockPatternView.postDelayed(new Runnable() {
			@Override
			public void run() {
				lockPatternView.clearPattern();
			}
		}, 300);
	}

	/** Forgotten gesture password: the pattern is switched off and the user signs in again */
	private void reLoginForPattern() {
		// Setting the pattern to 0 and marking the user offline keeps showGestureLockIfNeeded from
		// showing the lock again. NEW_TASK with CLEAR_TASK removes every screen of the task before
		// the login screen opens; if nothing handles the action the error is logged, and this
		// screen closes either way.
		getAppContext().setVerifyPattern(0);
		LoginConfig.setOnline(this, false);
		Intent intent = UIHelper.getIntent(UIHelper.LOGIN_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			N.e("ActivityBase", "no login screen: " + e.getMessage());
		}
		finish();
	}

	public boolean isGusturelockShowing() {
		return gestureLock.getVisibility() == View.VISIBLE;
	}

	public void setPatternLastVerifyTime(long time) {
		patternLastVerifyTime = time;
	}

	/** Called once the drawn pattern was accepted: the lock goes away and the screen shows. */
	protected void verifyPatternSuccess() {
		// Recording the time keeps the lock away on later resumes within the interval.
		setPatternLastVerifyTime(System.currentTimeMillis());
		gestureLock.setVisibility(View.GONE);
		decorChild.setVisibility(View.VISIBLE);
		resetGesturePasswordView();
	}

	/** Back to the untouched lock: regular page, empty pattern, normal title. */
	public void resetGesturePasswordView() {
		lockPatternView.clearPattern();
		lockTitleView.setTextColor(getResources().getColor(R.color.oa_text_primary));
		lockTitleView.setText(R.string.oa_pattern_draw);
		gestureLock.findViewById(R.id.regularLay).setVisibility(View.VISIBLE);
		gestureLock.findViewById(R.id.forgottenLay).setVisibility(View.GONE);
	}

	/** Fades from one page of the lock to the other. */
	public void forgotViewAnimation(View from, View to) {
		AlphaAnimation out = new AlphaAnimation(1f, 0f);
		out.setDuration(200);
		from.startAnimation(out);
		// Visibility switches at once; the two 200 ms alpha animations only play over that switch.
		from.setVisibility(View.GONE);
		AlphaAnimation in = new AlphaAnimation(0f, 1f);
		in.setDuration(200);
		to.setVisibility(View.VISIBLE);
		to.startAnimation(in);
	}

	private void showGestureLockIfNeeded() {
		if (getAppContext().getVerifyPattern() != 1 || !LoginConfig.isOnline(this)) {
			return;
		}
		// Example: paused with the lock hidden at time t and resumed at t + 299000 ms, the screen
		// stays open; resumed at t + 360000 ms, the gap exceeds 300000 and the lock shows, reset
		// to its first page.
		if (System.currentTimeMillis() - patternLastVerifyTime > PATTERN_LOCK_INTERVAL) {
			resetGesturePasswordView();
			gestureLock.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the lock shows, back is always consumed: during a server check nothing happens,
		// otherwise the task moves to the background, so back never closes the lock.
		if (keyCode == KeyEvent.KEYCODE_BACK && isGusturelockShowing()) {
			if (!gestureLockBlocking) {
				// the lock can't be dismissed: the app goes to the background instead
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the top one for PermissionUtil each time it comes to the front.
		PermissionUtil.setTopActivity(this);
		showGestureLockIfNeeded();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only hidden-lock time counts: pausing while the lock shows leaves the old time, so the
		// lock shows again on return.
		if (!isGusturelockShowing()) {
			// time spent on an unlocked screen counts as verified
			setPatternLastVerifyTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionUtil sees the result first; the framework's handling runs only when it returns
		// false.
		if (!PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs of this window are dismissed before it goes away; unregistering is guarded by
		// isRegistered since registration may have failed in onCreate.
		removeProgressDialog();
		removeActionSheetDialog();
		if (getAppContext().getEventBus().isRegistered(this)) {
			getAppContext().getEventBus().unregister(this);
		}
		super.onDestroy();
	}
}
