/*
 * Settings screen with a push keep-alive switch, a gesture-password switch and edit row, map and
 * theme choosers, cache clearing with a size label, a colleague-circle record reset, and manual
 * push registration with a 60-second timeout. Gesture state comes from
 * AppContextBase.getVerifyPattern(), where the value 1 is treated as on. That state is re-applied
 * to the switch in onResume and after the gesture screen returns. listeningEnabled is cleared
 * around programmatic setChecked calls so the switch listener ignores them. Switching gestures off
 * shows the base class's gesture lock, and verifyPatternSuccess then clears the pattern on the
 * server; push registration outcomes arrive as PushEvent on the main thread.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.types.event.PushEvent;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置页面
 */
public class SettingsActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Request codes for the map chooser, the theme chooser and the gesture screen;
	 * onActivityResult branches on them.
	 */
	private static final int REQUEST_CODE_MAP = 0;
	private static final int REQUEST_CODE_MAIN = 1;
	private static final int REQUEST_CODE_GESTURE = 1111;

	private Activity activity;

	/**
	 * 通知消息开关
	 */
	private SwitchButton closeSwitch;
	/**
	 * 手势开关
	 */
	private SwitchButton gestureSwitch;
	/**
	 * 选择地图
	 */
	private RelativeLayout mapLayout;
	/** 手势修改布局 */
	private RelativeLayout gestureLayout;
	/**
	 * 切换主题
	 */
	private RelativeLayout themeLayout;
	/**
	 * 清除缓存
	 */
	private RelativeLayout clearCacheLayout;
	/**
	 * 重置同事圈记录
	 */
	private RelativeLayout resetRecordLayout;
	/** 手势分隔线 */
	private View gestureLine;
	/**
	 * 选择的地图
	 */
	private TextView mapSelectView;
	/**
	 * 缓存
	 */
	private TextView cacheSizeView;
	/** 推送 */
	private RelativeLayout pushLayout;
	private ACache aCache;
	/**
	 * Filled by the size task's get() and written to cacheSizeView by its update(); it stays null
	 * if measuring throws.
	 */
	private String totalCacheSize;
	/**
	 * The timer ticks once per second and counts pushCountdown down from 60; reaching 0 posts the
	 * failure PushEvent. It is cancelled on success, on timeout and in onDestroy.
	 */
	private Timer pushTimer;
	private int pushCountdown;

	/** listener enabled */
	private boolean listeningEnabled = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks once the screen is destroyed.
		if (pushTimer != null) {
			pushTimer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the gesture screen, whatever its result code, re-syncs the divider,
		// switch and edit row with the stored pattern flag.
		if (requestCode == REQUEST_CODE_GESTURE) {
			gestureLine.setVisibility(AppContextBase.getInstance().getVerifyPattern() == 1 ? View.VISIBLE : View.GONE);
			gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern() == 1);
			gestureLayout.setVisibility(AppContextBase.getInstance().getVerifyPattern() == 1 ? View.VISIBLE : View.GONE);
		}

		// A successful theme choice restarts the main screen: other activities are told to finish
		// through FinishActivityEvent, then Main is started without animation.
		if (requestCode == REQUEST_CODE_MAIN && resultCode == RESULT_OK) {
			Intent intent = UIHelper.getIntent("cn.oa.android.app.Main");
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
			startActivity(intent);
		}
		// The map label is reread from LoginConfig on every return from the map chooser, whether
		// or not a choice was made.
		if (requestCode == REQUEST_CODE_MAP) {
			// 重新获取一次
			if (LoginConfig.getMapType(this).value() == AppData.MapVendor.Baidu.value()) {
				mapSelectView.setText(R.string.map_baidu);
			} else {
				mapSelectView.setText(R.string.map_amap);
			}
		}

	}

	public void onEventMainThread(PushEvent event) {
		switch (event.what) {
		// 71624 ends the wait with a success toast and stops the countdown.
		case 71624: {
			removeProgressDialog();
			showToast(cn.oa.android.app.v3.R.string.update_push_success);
			if (pushTimer != null) {
				pushTimer.cancel();
			}
			break;
		}
		case 71625: {
			// A 71625 event shows the failure toast only once the countdown has reached 0; it is
			// ignored while pushCountdown is still above 0.
			if (pushCountdown <= 0) {
				removeProgressDialog();
				if (pushTimer != null) {
					pushTimer.cancel();
				}
				showToast(cn.oa.android.app.v3.R.string.update_push_fail);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onFindViews() {
		activity = this;

		closeSwitch = findViewById(cn.oa.android.app.v3.R.id.sbColse);
		clearCacheLayout = findViewById(cn.oa.android.app.v3.R.id.layClearCache);
		cacheSizeView = findViewById(cn.oa.android.app.v3.R.id.tvCacheSize);
		mapLayout = findViewById(cn.oa.android.app.v3.R.id.laySelectMap);
		gestureSwitch = findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture);
		gestureLayout = findViewById(cn.oa.android.app.v3.R.id.btnModifyGesture);
		themeLayout = findViewById(cn.oa.android.app.v3.R.id.laySelectTheme);
		resetRecordLayout = findViewById(cn.oa.android.app.v3.R.id.layResetColleaguRecord);
		pushLayout = findViewById(cn.oa.android.app.v3.R.id.layPush);
		gestureLine = findViewById(cn.oa.android.app.v3.R.id.viewPswLine);
		mapSelectView = findViewById(cn.oa.android.app.v3.R.id.tvMapSelect);
		if (LoginConfig.getMapType(this).value() == AppData.MapVendor.Baidu.value()) {
			mapSelectView.setText(R.string.map_baidu);
		} else {
			mapSelectView.setText(R.string.map_amap);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_settings);
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.tab_item_setting);
	}

	@Override
	public void onSetListensers() {
		closeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The keep-push preference is written immediately on every toggle.
				LoginConfig.setKeepPushService(activity, isChecked);
			}
		});

		// Initial state: with flag 1 the edit row, divider and checked switch are shown; otherwise
		// the row and divider are hidden and the switch keeps its layout state.
		if (AppContextBase.getInstance().getVerifyPattern() == 1) {
			gestureLayout.setVisibility(View.VISIBLE);
			gestureSwitch.setChecked(true);
			gestureLine.setVisibility(View.VISIBLE);
		} else {
			gestureLayout.setVisibility(View.GONE);
			gestureLine.setVisibility(View.GONE);
		}

		gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignores changes made programmatically while listeningEnabled is false.
				if (!listeningEnabled)
					return;
				// Turning the switch on opens gesture setup. Turning it off first requires the
				// current pattern: the content is hidden and the lock is shown, with patternAction
				// marking that a successful verify should clear the pattern.
				if (isChecked) {
					// 跳转到开启修改手势页面
					cn.oa.android.app.util.UIHelper.pushModifyPatternActivity(SettingsActivity.this, true, REQUEST_CODE_GESTURE);
				} else {
					// 验证手势密码
					if (AppContextBase.getInstance().getVerifyPattern() == 1) {
						patternAction = PATTERN_ACTION_MODIFY;
						getDecorChild().setVisibility(View.GONE);
						getGesturelock().setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 清除缓存
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtil.clearAllCache(SettingsActivity.this);
				// The label is set straight to 0M rather than measured again.
				cacheSizeView.setText("0M");
			}
		});
		// 地图选择
		mapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到地图选择界面
				UIHelper.goChooseTypeActivity(activity, 1, REQUEST_CODE_MAP);

			}
		});

		// 修改手势密码
		gestureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到开启修改手势页面
				cn.oa.android.app.util.UIHelper.pushModifyPatternActivity(SettingsActivity.this, true, REQUEST_CODE_GESTURE);
			}
		});
		// 切换主题
		themeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到主题选择界面
				UIHelper.goChooseTypeActivity(activity, 2, REQUEST_CODE_MAIN);
			}

		});

		// 重置同事圈记录
		resetRecordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(getString(R.string.oa_reset_colleague_record),
						getString(R.string.oa_reset_colleague_dialogcontent), getString(R.string.ok),
						getString(cn.oa.android.app.v3.R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm, the own update time is reset to its default and a
								// colleague sync starts with the app version name and true, then
								// this screen closes.
								PreferenceModel.getInstance().setOwnUpdateTimeDefault();
								ColleagueModel.getInstance().syncColleagueJob(
										PhoneTools.getVersionName(SettingsActivity.this), true);
								SettingsActivity.this.finish();
							}
						}, null);

			}

		});

		// 推送注册
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				XGPushServiceHelper.registerPushService(getApplicationContext());
				// The countdown starts at 60 and the first tick runs at once (delay 0), so the
				// timeout event is posted on the 60th tick, about 59 seconds after the tap.
				pushCountdown = 60;
				pushTimer = new Timer();
				pushTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread; the posted event is handled in
						// onEventMainThread on the main thread.
						pushCountdown--;
						if (pushCountdown == 0) {
							PushEvent event = new PushEvent(71625);
							AppContextBase.getInstance().getEventBus().post(event);
						}
					}
				}, 0, 1000);
			}
		});

	}

	/** verify pattern without further action */
	private final int PATTERN_ACTION_VERIFY = 3001;
	/** verify pattern to modify current pattern */
	private final int PATTERN_ACTION_MODIFY = 3002;
	/** pattern current action */
	private int patternAction = PATTERN_ACTION_VERIFY;

	@Override
	protected void verifyPatternSuccess() {
		super.verifyPatternSuccess();
		// Only a verify started by switching gestures off clears the pattern; any other successful
		// verify just runs the base behavior.
		if (patternAction == PATTERN_ACTION_MODIFY) {
			// 清空手势密码
			AppClient.getInstance().patternModify("", new HttpCallBack() {
				@Override
				public void onFailure(Throwable e) {
					e.printStackTrace();
					// Rolls the switch and edit row back to the stored flag with the listener
					// muted, so the rollback does not reopen the lock or the setup screen.
					listeningEnabled = false;
					gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern() == 1);
					gestureLayout
							.setVisibility(AppContextBase.getInstance().getVerifyPattern() == 1 ? View.VISIBLE : View.GONE);
					listeningEnabled = true;
					removeProgressDialog();
				}

				@Override
				public void onStart() {
					showProgressDialog();
					patternAction = PATTERN_ACTION_VERIFY;
				}

				@Override
				public void onSuccess(Object object) {
					removeProgressDialog();
					ResultInfo result = (ResultInfo) object;
					// Only a success result resets the lock view, hides the edit row and sets the
					// local flag to 0; otherwise the failure path restores the UI. The server
					// message is shown in both cases.
					if (result.isSuccess()) {
						resetGesturePasswordView();
						gestureLayout.setVisibility(View.GONE);
						AppContextBase.getInstance().setVerifyPattern(0);
					} else {
						onFailure(new Throwable("request is succeeded, but return code is 1001"));
					}
					showToast(result.getMessage());
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPreLoad() {

	}

	@Override
	public void onPostLoad() {
		// Cache size is measured through MyTask: get() computes totalCacheSize and update() puts
		// it on the label.
		aCache = getAppContext().getACache();
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {

			@Override
			public void update() {
				cacheSizeView.setText(totalCacheSize);
			}

			@Override
			public void get() {
				try {
					totalCacheSize = FileUtil.getTotalCacheSize(SettingsActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		MyTask task = new MyTask();
		task.execute(item);
		// The switch is only ever turned on here; when the preference is off, the layout's default
		// state remains.
		if (LoginConfig.isKeepPushService(this)) {
			closeSwitch.setChecked(true);
		}
		// 设置标题样式
		Tools.setTitleBg(activity, getTitleBar());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the switch to the stored flag on every resume, with the listener muted so this
		// does not start setup or the lock.
		listeningEnabled = false;
		gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern() == 1);
		listeningEnabled = true;
		// Statistics hooks run only above API level 7 (ECLAIR_MR1).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			ActivityStatistics.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			ActivityStatistics.onPause(this);
		}
	}

}
