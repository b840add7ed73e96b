/*
 * Lets the user recover a password by phone number or by email, with the mode taken from the
 * integer intent extra "type": 0 is email, 1 is phone, and any other value shows a toast and
 * closes the screen. onPreLoad reads type and the title, and onSetListensers later uses both, so
 * it relies on onPreLoad having run first. The shared textWatcher arms the action button only once
 * the input looks complete, and in email mode it also rebuilds the autocomplete suggestions. A
 * click validates the input with StringUtil, then sendVerifyCode requests a code and opens the
 * modify-password screen under REQUEST_FINISH. changeUi locks the phone field and button while a
 * request is pending, and unlocks them on failure or when the activity restarts.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;

import java.util.ArrayList;

/**
 * 找回密码Activity，包含电话号码找回，邮箱找回
 * 
 */
public class FindPasswordActivity extends BaseActivity {
	/**
	 * Request code given to the modify-password screen; only a RESULT_OK reply under this code
	 * closes this activity.
	 */
	private static final int REQUEST_FINISH = 100;
	// 使用数据填充列表
	private static final String[] emailSuffixes = { "@189.cn", "@qq.com",
			"@163.com", "@126.com", "@gmail.com", "@sina.com", "@hotmail.com",
			"@yahoo.cn", "@sohu.com", "@foxmail.com", "@139.com", "@yeah.net",
			"@vip.qq.com", "@vip.sina.com" };
	/**
	 * Starts at -1, meaning no mode; it is set from the intent in onPreLoad and read by
	 * onSetListensers and by the text watcher on every edit.
	 */
	private int type = -1;
	private String title;
	private LinearLayout phoneLayout, emailLayout;
	private EditText phoneEditText;
	private Button verificationButton, emailNextButton;
	private TextView emailTextView;
	private AutoCompleteTextView emailEditText;

	@Override
	public void onFindViews() {
		phoneLayout = findViewById(R.id.phone_find_lay);
		phoneEditText = findViewById(R.id.phoneEditText);
		verificationButton = findViewById(R.id.get_verification_btn);

		emailLayout = findViewById(R.id.email_find_lay);
		emailEditText = findViewById(R.id.emailEditText);
		emailNextButton = findViewById(R.id.email_next_btn);
		emailTextView = findViewById(R.id.eamilText);
	}

	@Override
	public void onPreLoad() {
		type = getIntent().getIntExtra("type", -1);
		// Only type 1 gets the verification title; every other value gets the input-email title,
		// including -1, which onSetListensers then rejects.
		title = getString(type == 1 ? R.string.get_verification
				: R.string.input_email);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The phone field and button were locked when the request started, so coming back from the
		// next screen unlocks them again.
		changeUi(true);
	}

	/**
	 * With true, a fresh listener and the normal text are restored; with false, the listener is
	 * removed so that taps cannot send a second request while one is pending. Only the phone views
	 * are touched, and nothing happens if either is null.
	 */
	private void changeUi(Boolean isEdit) {
		if (verificationButton != null && phoneEditText != null) {
			if (isEdit) {
				verificationButton.setText(R.string.get_verification);
				verificationButton
						.setOnClickListener(new VerificationBtnOnClickListener());
				phoneEditText.setEnabled(isEdit);
			} else {
				verificationButton.setOnClickListener(null);
				verificationButton.setText(R.string.sent_verification_code);
				phoneEditText.setEnabled(isEdit);
			}
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_find_pwd);
		setLeftView(LEFT_VIEW_BACK);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(title);
		if (type == 0) {
			emailLayout.setVisibility(View.VISIBLE);
			emailNextButton.setText(R.string.next);
			emailEditText.addTextChangedListener(textWatcher);
			emailEditText
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		} else if (type == 1) {
			phoneLayout.setVisibility(View.VISIBLE);
			phoneEditText
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			phoneEditText.addTextChangedListener(textWatcher);
			verificationButton.setText(R.string.get_verification);
		} else {
			showToast(R.string.none_data);
			finish();
		}
	}

	@Override
	public void onPostLoad() {

	}

	private void createCandidateEmail(String str) {
		ArrayList<String> line = new ArrayList<String>();
		int index = str.indexOf("@");
		if (index > 0) {
			String end = str.substring(index);
			for (String end2 : emailSuffixes) {
				if (end2.startsWith(end)) {
					line.add(str.substring(0, index) + end2);
				}
			}
		} else {
			for (int i = 0; i < emailSuffixes.length; i++) {
				line.add(str + emailSuffixes[i]);
			}
		}
		// A new adapter is built on every keystroke and replaces the previous one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				FindPasswordActivity.this,
				android.R.layout.simple_dropdown_item_1line, line);
		emailEditText.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// RESULT_OK means the reset finished on the next screen, so this one closes too; any other
		// result keeps it open.
		case REQUEST_FINISH:
			if (resultCode == RESULT_OK)
				finish();
		case 1:
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence str, int start, int before, int count) {
			if (type == 0) {
				// Suggestions are recomputed from the full current text on every change.
				createCandidateEmail(str.toString());
				// A "@" is enough to arm the button; the full format check happens only on click,
				// in checkEmail.
				if (str.toString().contains("@")) {
					emailNextButton
							.setOnClickListener(new VerificationBtnOnClickListener());
				} else {
					emailNextButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
					emailNextButton.setOnClickListener(null);
				}
			} else if (type == 1) {
				// Eleven characters arms the button, e.g. a 10-digit entry stays disabled;
				// StringUtil.isMobileNo does the real check on click.
				if (str.length() >= 11) {
					verificationButton
							.setOnClickListener(new VerificationBtnOnClickListener());
				} else {
					verificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
					verificationButton.setOnClickListener(null);
				}
			} else {
				showToast("参数错误");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private class VerificationBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves both buttons, and the view id decides which field is read
			// and checked.
			switch (v.getId()) {
			case R.id.get_verification_btn:
				checkPhoneNum(phoneEditText.getText().toString());

				break;

			case R.id.email_next_btn:
				checkEmail(emailEditText.getText().toString());
				break;
			}
		}
	}

	/**
	 * 检测手机号合法性
	 * @param phoneNum
	 */
	private void checkPhoneNum(String phoneNum) {
		// An invalid number stops here with a toast, and no request is made.
		if (StringUtil.isMobileNo(phoneNum)) {
			sendVerifyCode(phoneNum);
		} else {
			showToast(getString(R.string.phoneError));
		}
	}

	/**
	 * 检测邮箱是否合法
	 * @param email
	 */
	private void checkEmail(String email) {
		if (StringUtil.isEmail(email)) {
			sendVerifyCode(email);
		} else {
			showToast(R.string.emailFail);
		}
	}

	/**
	 * 发送验证码 to the account of the phone number or mail; the code is entered, and the new
	 * password set, on the next page, which closes this one when done.
	 */
	private void sendVerifyCode(final String loginName) {
		// onStart locks the UI and shows the loader. A null result, or a result whose info is not
		// a success, unlocks the UI and shows the server message or a fallback text. A success
		// passes type, the returned user id and the login name on to the modify-password screen.
		AfinalClient.getInstance().getMobileSmsCode(0, 0, loginName, new HttpCallBack() {
			@Override
			public void onStart() {
				changeUi(false);
				showLoadDialog(0);
			}

			@Override
			public void onSuccess(Object o) {
				dismissLoadDialog();
				SmsVerifyInfo info = (SmsVerifyInfo) o;
				if (info == null || !info.getResultInfo().isSuccess()) {
					changeUi(true);
					showToast(info == null ? getString(R.string.fail_to_getsms) : info.getResultInfo().getMessage());
					return;
				}
				// The UI stays locked after this launch; onRestart unlocks it when the user comes
				// back.
				UIHelper.pushModifyPasswordActivity(FindPasswordActivity.this, type, "", info.getPuserid(),
						loginName, REQUEST_FINISH);
			}

			@Override
			public void onFailure(Throwable t) {
				dismissLoadDialog();
				changeUi(true);
				showToast(R.string.fail_to_getsms);
			}
		});
	}
	
}
