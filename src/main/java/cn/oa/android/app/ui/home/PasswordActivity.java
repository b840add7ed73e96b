/*
 * Changes the signed-in user's password after checking three fields on the device. Submit runs the
 * checks in order: each field must be non-empty, the new password must have at least 6 characters,
 * contain only ASCII letters and digits, differ from the old one, and equal the repeat field. The
 * first failed check shows a toast, moves focus and stops. When all checks pass,
 * AfinalClient.EditPassword is called with responseCallback. If the server reports success, the
 * user is sent to login and this screen finishes. Each field has a clear icon that is visible only
 * while the field has text.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;
	private Button submitButton;
	private Activity activity;
	private ImageView clearOldButton;
	private ImageView clearNewButton;
	private ImageView clearRepeatButton;

	/**
	 * Shared by every submit. A failure or a rejected reply only shows a toast, so the user stays
	 * on this screen and can try again.
	 */
	HttpCallBack responseCallback = new HttpCallBack() {

		@Override
		public void onFailure(Throwable t) {
			showToast(t.getMessage());
		}

		@Override
		public void onSuccess(Object obj) {
			ResultInfo resultInfo = (ResultInfo) obj;
			if (resultInfo.isSuccess()) {
				showToast(R.string.edit_success);
				// After a successful change the user must sign in again, so the login screen is
				// opened before this one finishes.
				UIHelper.goLogin(PasswordActivity.this);
				PasswordActivity.this.finish();
			} else {
				showToast(resultInfo.getMessage());
			}
		}

		@Override
		public void onStart() {
		}
	};

	private String stringFilter(String str) throws PatternSyntaxException {
		// Matches every character that is not an ASCII letter or digit.
		String regEx = "[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Deletes each match and trims, so "abc12!" becomes "abc12" while "abc123" stays
		// unchanged.
		return m.replaceAll("").trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The submit id comes from the im module's R class, while the clear-icon ids come from the
		// app's own R class.
		case cn.oa.android.app.im.R.id.btnSubmit:

			// All three values are trimmed first, so a field holding only spaces counts as empty.
			String oldPassword = oldPasswordEdit.getText().toString().trim();
			String newPassword = newPasswordEdit.getText().toString().trim();
			String repeatPassword = repeatPasswordEdit.getText().toString().trim();

			if (StringUtil.isEmpty(oldPassword)) {
				showToast(R.string.old_pwd_isEmpty);
				oldPasswordEdit.requestFocus();
				break;
			}

			if (StringUtil.isEmpty(newPassword)) {
				showToast(R.string.new_pwd_isEmpty);
				newPasswordEdit.requestFocus();
				break;
			}

			if (StringUtil.isEmpty(repeatPassword)) {
				showToast(R.string.repeat_pwd_isEmpty);
				repeatPasswordEdit.requestFocus();
				break;
			}

			// Length is counted after trimming, so "  abcde  " has 5 characters and is rejected.
			if (newPassword.length() < 6) {
				showToast(R.string.pwd_min6);
				newPasswordEdit.requestFocus();
				newPasswordEdit.setSelection(newPassword.length());
				break;
			}

			// A filtered string that differs from the input means the input had a character
			// outside [a-zA-Z0-9], such as "pass_123".
			if (!stringFilter(newPassword).equals(newPassword)) {
				showToast(R.string.illeagal_char);
				newPasswordEdit.requestFocus();
				repeatPasswordEdit.setText("");
				break;
			}

			// This runs after the charset check, so a new password that equals the old one must
			// already be at least 6 allowed characters.
			if (oldPassword.equals(newPassword)) {
				showToast("新密码与旧密码相同，请重新输入");
				newPasswordEdit.setText("");
				newPasswordEdit.requestFocus();
				repeatPasswordEdit.setText("");
				break;
			}

			// The repeat field is compared last, so only its trimmed text must match the trimmed
			// new password.
			if (!newPassword.equals(repeatPassword)) {
				showToast(R.string.pwd_inconformity);
				repeatPasswordEdit.requestFocus();
				break;
			}

			// The repeat value is sent too, although at this point it equals newPassword.
			AfinalClient.getInstance().EditPassword(oldPassword, newPassword, repeatPassword, responseCallback);
			break;
		case R.id.ivClearOld:
			oldPasswordEdit.setText("");
			break;
		case R.id.ivClearNew:
			newPasswordEdit.setText("");
			break;
		case R.id.ivClearRepeat:
			repeatPasswordEdit.setText("");
			break;
		}
	}

	@Override
	public void onFindViews() {
		activity = this;
		oldPasswordEdit = this.findViewById(R.id.etOldPwd);
		newPasswordEdit = this.findViewById(R.id.etNewPwd);
		repeatPasswordEdit = this.findViewById(R.id.etRepeatPwd);
		submitButton = findViewById(cn.oa.android.app.im.R.id.btnSubmit);
		clearOldButton = findViewById(R.id.ivClearOld);
		clearNewButton = findViewById(R.id.ivClearNew);
		clearRepeatButton = findViewById(R.id.ivClearRepeat);
	}

	@Override
	public void onPostLoad() {

	}

	@Override
	public void onPreLoad() {

	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(R.layout.activity_passwordupdate);
		getTitleBar().setTitleText(R.string.change_pwd_txt);
		setLeftView(LEFT_VIEW_BACK);
	}

	@Override
	public void onSetListensers() {

		submitButton.setOnClickListener(this);
		clearOldButton.setOnClickListener(this);
		clearNewButton.setOnClickListener(this);
		clearRepeatButton.setOnClickListener(this);

		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The three text watchers differ only in the field they watch and the icon they
				// toggle: an icon shows when its field has any text and hides when it is empty.
				if (s.length() > 0) {
					clearOldButton.setVisibility(View.VISIBLE);
				} else {
					clearOldButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					clearNewButton.setVisibility(View.VISIBLE);
				} else {
					clearNewButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		repeatPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					clearRepeatButton.setVisibility(View.VISIBLE);
				} else {
					clearRepeatButton.setVisibility(View.GONE);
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
