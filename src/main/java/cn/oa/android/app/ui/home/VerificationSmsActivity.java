/*
 * Screen where the user enters a 4-digit SMS code after a phone number was given elsewhere. The
 * intent supplies user id, area code and mobile number, which are shown as "+code number", and
 * onPostLoad starts a 60-second countdown that keeps the resend link disabled. The next button
 * checks the code's length, then either goes straight to the init-password screen in debug mode or
 * first verifies the code with the server. SMS events fill the code in automatically, and result
 * code 22 from a child screen is passed back to this screen's caller.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.service.SMSReceivedEvent;

import com.jungly.gridpasswordview.GridPasswordView;

public class VerificationSmsActivity extends ActivityBase {

	private Button nextStepButton;
	private GridPasswordView passwordView;
	private TextView phoneNumView;
	/**
	 * 60,000 ms counted in 1,000 ms ticks, during which resend stays disabled.
	 */
	public static final int COUNTDOWN_DURATION = 60 * 1000;
	private AfinalClient afinalClient;
	/**
	 * Holds the most recent timer so onDestroy can cancel it.
	 */
	private MyCountDownTimer countDownTimer;
	private String userId = "";
	private String mobileNumber = "";
	private Intent intent;
	public TextView resendView;
	private int areaCode;
	private String smsCode = "";
	private AppContextBase appContext;

	/**
	 * Drives the resend link: each tick shows seconds left and keeps it disabled, and the finish
	 * re-enables it.
	 */
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
		 *   until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval The interval along the way to receive
		 *   {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override public void onFinish() {
			setClickBUFF(true);
		}

		@Override public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45,500 ms left shows as 45.
			resendView.setText(getString(cn.oa.android.app.v3.R.string.resend_sms) + "(" + millisUntilFinished / 1000 + ")...");
			setClickBUFF(false);
		}
	}

	/**
	 * 改变按钮状态
	 */
	private void setClickBUFF(boolean isClick) {
		// True makes the link blue, clickable and resets its text to the plain resend label; false
		// greys it out and leaves the text to onTick.
		if (isClick) {
			resendView.setTextColor(getResources().getColor(R.color.text_576b95));
			resendView.setClickable(true);
			resendView.setText(getString(cn.oa.android.app.v3.R.string.resend_sms));
		} else {
			resendView.setTextColor(getResources().getColor(R.color.gray_787878));
			resendView.setClickable(false);
		}
	}

	/**
	 * Each call creates a new 60-second timer and stores it in countDownTimer.
	 */
	private void startCount() {
		countDownTimer = new MyCountDownTimer(COUNTDOWN_DURATION, 1000);
		countDownTimer.start();
	}

	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 22 is passed straight back to this screen's caller as its result, and the
		// screen closes.
		if (requestCode == 22) {
			setResult(22);
			finish();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its callbacks no longer touch this screen's views after destroy.
		countDownTimer.cancel();
	}

	/**
	 * Copies the code carried by an SMSReceivedEvent into the grid, so the user need not type it.
	 */
	public void onEventMainThread(SMSReceivedEvent event) {
		smsCode = event.openIdentigyCode;
		passwordView.setPassword(smsCode);
	}

	@Override public void onFindViews() {
		nextStepButton = findViewById(cn.oa.android.app.v3.R.id.layNextStep);
		phoneNumView = findViewById(cn.oa.android.app.v3.R.id.tvPhoneNum);
		resendView = findViewById(cn.oa.android.app.v3.R.id.tvResendSms);
		passwordView = findViewById(cn.oa.android.app.v3.R.id.pswView);
		passwordView.setPasswordVisibility(true);
		// For example, areaCode 86 and number "12345" show "+86 12345"; without an area-code extra
		// the prefix is "+0".
		phoneNumView.setText("+" + areaCode + " " + mobileNumber);
	}

	@Override public void onPostLoad() {
		startCount();
	}

	@Override public void onPreLoad() {
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.set_verification_code);
		afinalClient = new AfinalClient();
		intent = getIntent();
		appContext = getAppContext();
		if (intent != null) {
			userId = intent.getStringExtra("puserid");
			// Defaults to 0 when the extra is missing.
			areaCode = intent.getIntExtra("areacode", 0);
			mobileNumber = intent.getStringExtra("mobile_number");
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Shows the main content and hides the gesture-lock view whenever the screen resumes.
		getDecorChild().setVisibility(View.VISIBLE);
		getGesturelock().setVisibility(View.GONE);
	}

	@Override public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.verification_sms_activity);
	}

	@Override public void onSetListensers() {
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				// An empty code and a code that is not exactly 4 characters get different toasts;
				// only a 4-character code goes on.
				if (TextUtils.isEmpty(passwordView.getPassWord())) {
					showToast(getString(cn.oa.android.app.v3.R.string.sms_is_empty));
				} else if (passwordView.getPassWord().length() != 4) {
					showToast(getString(cn.oa.android.app.v3.R.string.sms_wrong_format));
				} else {
					// Debug mode skips server verification entirely.
					if (AppSettings.debugMode) {
						UIHelper.pushInitPasswordActivity(VerificationSmsActivity.this, userId);
					} else {
						// The loading dialog opens on start and closes on both failure and
						// success; only a successful result moves on to setting the password.
						afinalClient.verifySmsCode(appContext.getUserNo(), appContext.getEnterpriseNo(), userId, passwordView.getPassWord(), new HttpCallBack() {
							@Override public void onFailure(final Throwable t) {
								dismissLoadDialog();
								cn.oa.android.support.app.util.UIHelper.showToast(VerificationSmsActivity.this, t);
							}

							@Override public void onStart() {
								showLoadDialog(0);
							}

							@Override public void onSuccess(final Object t) {
								dismissLoadDialog();
								final ResultInfo result = (ResultInfo) t;
								if (result.isSuccess()) {
									showToast(getString(cn.oa.android.app.v3.R.string.success));
									UIHelper.pushInitPasswordActivity(VerificationSmsActivity.this, userId);
								} else {
									showToast(getString(cn.oa.android.app.v3.R.string.wrong_sms));
								}
							}
						});
					}
				}
			}
		});
		resendView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				// The countdown restarts at once, so repeated taps are blocked while the request
				// is sent; only failure gets a message.
				startCount();
				afinalClient.getMobileSmsCode(appContext.getUserNo(), appContext.getEnterpriseNo(), mobileNumber, new HttpCallBack() {
					@Override public void onFailure(final Throwable t) {
						showToast(getString(cn.oa.android.app.v3.R.string.fail_to_getsms));
					}
				});
			}
		});
	}
}
