/*
 * Lets the user set a new gesture pattern by drawing it twice and then saves it on the server. The
 * first drawing must use at least 4 cells and is kept in firstPattern. The second drawing must
 * match it before AppClient.patternModify is called. A mismatch or a server failure clears
 * firstPattern, so the user starts over from the first drawing. On success the verify time and the
 * verify flag are updated, a GesturePasswordEvent is posted, and the screen finishes with
 * RESULT_OK.
 */
package cn.oa.android.app.ui.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.GesturePasswordEvent;
import cn.oa.android.support.app.view.MaterialLockView;

import java.util.List;

public class ModifyPatternActivity extends ActivityBase {
	MaterialLockView patternView;
	TextView titleView;
	int errorTextColor;
	int normalTextColor;

	/**
	 * Read from the "key_modify_pattern" extra in onPreLoad and defaulting to true; when true,
	 * onPostLoad may show the gesture lock first.
	 */
	private boolean modifyPattern = true;
	/**
	 * Empty means the next drawing is the first entry; otherwise it holds the first entry that the
	 * second drawing must match.
	 */
	private String firstPattern = "";

	private void patternModifyFailure(String message) {
		// Clearing the first entry sends the next drawing back through the 4-cell check as a new
		// first entry.
		firstPattern = "";
		patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
		titleView.setTextColor(errorTextColor);
		titleView.setText(message);
		// The 300 ms delay keeps the wrong-pattern display visible before the grid is cleared.
		patternView.postDelayed(new Runnable() {

			@Override
			public void run() {
				patternView.clearPattern();
			}
		}, 300);
	}

	private void patternModifySuccess() {

		titleView.setTextColor(normalTextColor);
		titleView.setText("设置成功");

		patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);

		// 先更新时间, 点击后不锁屏
		this.setPatternLastVerifyTime(System.currentTimeMillis());

		// Sets the verify flag to 1, the same value onPostLoad checks before it shows the gesture
		// lock.
		AppContextBase.getInstance().setVerifyPattern(1);
		AppContextBase.getInstance().getEventBus()
				.post(new GesturePasswordEvent(3));

		// 更新锁屏图案 成功
		patternView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, 500);
	}

	@Override
	public void onFindViews() {
		findViewById(R.id.bottomlay).setVisibility(View.GONE);
		patternView = findViewById(R.id.pv_patternview);
		titleView = findViewById(R.id.tv_title);
		titleView.setText("请设置手势密码");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the gesture-lock overlay is showing, back never reaches super: it is swallowed
			// if gestureLockBlocking is set, switches from the forgotten panel back to the regular
			// one, or finishes the screen.
			if (isGusturelockShowing()) {
				if(gestureLockBlocking){
					return true;
				}
				
				View regularLay = getGesturelock()
						.findViewById(R.id.regularLay);
				View forgottenLay = getGesturelock().findViewById(
						R.id.forgottenLay);
				if (forgottenLay.getVisibility() == View.VISIBLE) {
					forgotViewAnimation(forgottenLay, regularLay);
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostLoad() {

		// After 150 ms, the gesture lock is shown first if a pattern is already set (flag 1) and
		// this screen was opened to modify it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (AppContextBase.getInstance().getVerifyPattern() == 1
						&& modifyPattern) {
					getGesturelock().setVisibility(View.VISIBLE);
				}
			}
		}, 150);
	}

	@Override
	public void onPreLoad() {
		errorTextColor = getResources().getColor(R.color.oa_pattern_red);
		normalTextColor = getResources().getColor(R.color.text_1);
		modifyPattern = getIntent().getBooleanExtra("key_modify_pattern", true);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_pattern_lock_verify);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText("设置手势密码");
		setLeftView(LEFT_VIEW_BACK);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		patternView
				.setOnPatternListener(new MaterialLockView.OnPatternListener() {
					@Override
					public void onPatternDetected(List<MaterialLockView.Cell> pattern,
							final String simplePattern) {
						if (TextUtils.isEmpty(firstPattern)) {
							// Patterns of fewer than 4 cells are rejected; firstPattern stays
							// empty, so the next drawing is again treated as the first.
							if (pattern.size() < 4) {
								patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
								patternView.postDelayed(new Runnable() {

									@Override
									public void run() {
										titleView.setTextColor(errorTextColor);
										titleView.setText("密码需4位或以上");
										patternView.clearPattern();
									}
								}, 300);
							} else {
								firstPattern = simplePattern;
								patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
								patternView.postDelayed(new Runnable() {

									@Override
									public void run() {
										titleView
												.setTextColor(normalTextColor);
										titleView.setText("再次输入以确认");
										patternView.clearPattern();
									}
								}, 300);
							}

						} else {
							// The comparison uses simplePattern strings, so both drawings must
							// pass through the same cells in the same order.
							if (firstPattern.equals(simplePattern)) {

								// 修改图案
								AppClient.getInstance().patternModify(
										simplePattern, new HttpCallBack() {

											@Override
											public void onFailure(Throwable t) {
												removeProgressDialog();
												t.printStackTrace();
												patternModifyFailure(t
														.getMessage());
											}

											@SuppressWarnings({ "unused" })
											@Override
											public void onSuccess(Object obj) {
												removeProgressDialog();
												ResultInfo result = (ResultInfo) obj;
												// A reply that reports failure is sent to onFailure,
												// which resets the entry; the server message is also
												// shown as a toast in both cases.
												if (result.isSuccess()) {
													patternModifySuccess();
												} else {
													onFailure(new Throwable(
															result.getMessage()));
												}
												showToast(result.getMessage());
											}

											@Override
											public void onStart() {
												showProgressDialog();
											}
										});

							} else {
								patternModifyFailure("密码不一致,请重新设置");
							}
						}
						// Runs after every drawing, whatever branch was taken above.
						super.onPatternDetected(pattern, simplePattern);
					}
				});
	}

}
