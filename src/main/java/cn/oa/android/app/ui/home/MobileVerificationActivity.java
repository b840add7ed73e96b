/*
 * Collects a phone number and country calling code, then asks the server to send an SMS code to
 * that number. The area row opens an area picker for a result, and onActivityResult copies the
 * chosen name and code into the fields shown in areaCodeView. The next-step button sends the user
 * and enterprise numbers plus the typed number through AfinalClient. On success it opens the SMS
 * verification screen with the returned user id, the area code and the number. The button is made
 * unclickable while the request runs and clickable again when it ends.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;

public class MobileVerificationActivity extends BaseActivity {

	AfinalClient client;

	AppContextBase appContext;

	private Button nextButton;
	private ImageView clearButton;
	private EditText mobileNumberEdit;
	// 区号
	private String areaName = "";
	/**
	 * Default calling code, shown with areaName until the picker returns a different area.
	 */
	private int areaCode = 86;
	private TextView areaCodeView;
	private RelativeLayout chooseAreaLayout;
	/**
	 * Request code for the area picker; onActivityResult matches it before reading the returned
	 * extras.
	 */
	private static final int REQUEST_CHOOSE_AREA = 109;

	/**
	 * 验证手机号码
	 * 
	 * @param mobileNumber
	 * @return
	 */
	public static boolean isMobileNO(String mobileNumber) {
		// Checks only for null or empty text, so any non-empty string, such as "abc", counts as a
		// valid number.
		if (TextUtils.isEmpty(mobileNumber)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with request code 109 and result code 108 is applied; any other result
		// leaves the current area as it is.
		if (requestCode == REQUEST_CHOOSE_AREA && resultCode == 108) {
			if (data == null) {
				return;
			}
			areaName = data.getStringExtra("area");
			// If the "code" extra is missing, the code becomes 0 and the label reads "+0 "
			// followed by the name.
			areaCode = data.getIntExtra("code", 0);
			if (null != areaCodeView) {
				areaCodeView.setText("+" + areaCode + " " + areaName);
			}
		}
	}

	@Override
	public void onFindViews() {
		chooseAreaLayout = findViewById(R.id.layChooseArea);
		nextButton = findViewById(R.id.layNextStep);
		mobileNumberEdit = findViewById(R.id.etMobildeNumber);
		clearButton = findViewById(R.id.ivClear);
		// This view id comes from the im module's R class, while the other ids come from the app's
		// own R class.
		areaCodeView = findViewById(cn.oa.android.app.im.R.id.tvArea);
	}

	@Override
	public void onPostLoad() {
		// Runs after onPreLoad has set areaName to the localized default, so the first label reads
		// "+86 " plus that name.
		areaCodeView.setText("+" + areaCode + " " + areaName);
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText(R.string.mobile_verification);
		client = new AfinalClient();
		appContext = AppContextBase.getInstance();
		areaName = getString((R.string.china));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the content visible and hides the gesture-lock overlay each time the screen
		// resumes, so this screen is never covered by the lock.
		getDecorChild().setVisibility(View.VISIBLE);
		getGesturelock().setVisibility(View.GONE);
	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(R.layout.mobile_verification_activity);
	}

	@Override
	public void onSetListensers() {
		chooseAreaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.pushChooseAreaCodeActivity(MobileVerificationActivity.this, REQUEST_CHOOSE_AREA);
			}

		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mobileNumber = mobileNumberEdit.getText().toString();
				if (!"".equals(mobileNumber) && isMobileNO(mobileNumber)) {
					// Disabling the button blocks a second request while one is in flight; both
					// callbacks turn it back on.
					nextButton.setClickable(false);
					client.getMobileSmsCode(appContext.getUserNo(), appContext.getEnterpriseNo(), mobileNumber, new HttpCallBack() {

						@Override
						public void onFailure(Throwable t) {
							nextButton.setClickable(true);
							dismissLoadDialog();
							showToast(getString(R.string.fail_to_getsms));
						}

						@Override
						public void onStart() {
							showLoadDialog(0);
						}

						@Override
						public void onSuccess(Object obj) {
							// A null result still re-enables the button but does not move to the
							// next screen.
							dismissLoadDialog();
							SmsVerifyInfo smsObj = (SmsVerifyInfo) obj;
							nextButton.setClickable(true);
							if (smsObj != null)
								UIHelper.pushVerificationSmsActivity(MobileVerificationActivity.this, smsObj.getPuserid(),areaCode, mobileNumberEdit.getText().toString());
						}

					});

				} else {
					showToast(getString(R.string.wrong_mobile_number));
				}

			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After clearing the text, ViewUtil.editActive is called on the same field.
				mobileNumberEdit.setText("");
				ViewUtil.editActive(mobileNumberEdit);
			}
		});

		mobileNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the field has text and holds focus; clearing the
				// text hides it again.
				if (s.length() > 0 && mobileNumberEdit.hasFocus()) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
