/*
 * Resets a password after an SMS code check, in two steps shown on one page. onPreLoad reads type,
 * phone number and timestamp from the Intent, and only type 1 sets up the code step: it shows a
 * masked number, wires the watchers and starts a 60-second CountDownTask that keeps the get-code
 * button disabled. A code of four or more characters enables the next button, and isTrueCode swaps
 * the code layout for the new-password layout when the server accepts it. Filling the confirm
 * field enables the modify button, and checkPassword then calls modifyPassword. The timestamp
 * field is shared by all three server calls and is replaced whenever a new code is sent.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

public class ModifyPasswordActivity extends BaseActivity {

    private String verificationCode;
    private String phoneNumber;
    /**
     * First comes from the Intent extra, then is overwritten by each code request that succeeds;
     * verifySmsCode and initPassWord both send it.
     */
    private String timestamp;
    private String titleText;
    private LinearLayout phoneFindLayout;
    private TextView phoneTextView;
    private EditText verificationInput;
    private Button getVerificationButton;
    private Button phoneNextButton;
    private LinearLayout newPasswordLayout;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private Button modificationButton;
    /**
     * -1 is the default when the extra is missing; only 1 sets up the code step, 0 does nothing,
     * and any other value shows the none_data toast.
     */
    private int type = -1;

    /**
     * 验证码输入框监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The next button works only while at least four characters are entered: "123" clears
            // its listener and "1234" attaches one. Its look is not changed here.
            if (s.length() >= 4) {
                phoneNextButton.setOnClickListener(new VerificationBtnOnClickListener());
            } else {
                phoneNextButton.setOnClickListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 密码输入框监听
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is attached to the confirm field, so s is the confirm text. Both fields
            // must be non-empty. Only the disabling branch sets the background.
            if (passwordEditText.getText().toString().length() > 0 && s.length() > 0) {
                modificationButton.setOnClickListener(new VerificationBtnOnClickListener());
            } else {
                modificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
                modificationButton.setOnClickListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 校验密码，相同则修改密码
     *
     * @param newPassword   新密码
     * @param surePassword  确认密码
     */
    private void checkPassword(String newPassword, String surePassword) {
        // Checks run in order (new password length, confirm length, equality), and the first
        // failure toasts and returns with no request. For example, "abc123" and "abc124" pass both
        // length checks and fail on equality.
        if ("".equals(newPassword) || newPassword.length() < 6) {
            showToast(getString(R.string.pwd_min6));
            return;
        }

        if ("".equals(surePassword) || surePassword.length() < 6) {
            showToast(getString(R.string.repwd_min6));
            return;
        }

        if (!newPassword.equals(surePassword)) {
            showToast(getString(R.string.pwd_inconformity));
            return;
        }

        modifyPassword();
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getVerifyCode(String phone) {
        // The check reads the phoneNumber field while the request sends the phone parameter; the
        // only caller passes the field, so the two are the same.
        if (!StringUtil.isMobileNo(phoneNumber)) {
            showToast(getString(R.string.phoneError));
        } else {
            // 重新发送: a new code, and the count down again
            AfinalClient.getInstance().getMobileSmsCode(0, 0, phone, new HttpCallBack() {
                @Override
                public void onSuccess(Object o) {
                    SmsVerifyInfo info = (SmsVerifyInfo) o;
                    // A null reply or a failed result only toasts; the get-code button stays
                    // without a listener until some other count down ends.
                    if (info != null && info.getResultInfo().isSuccess()) {
                        timestamp = info.getPuserid();
                        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showToast(R.string.fail_to_getsms);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    showToast(R.string.fail_to_getsms);
                }
            });
        }
    }

    /** The code is checked by the server for the account (puserid, passed as "timestamp"). */
    private void isTrueCode(String code) {
        AfinalClient.getInstance().verifySmsCode(0, 0, timestamp, code, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A rejected code keeps the page on the code step, so the user can edit the code
                // and press next again.
                if (!((ResultInfo) o).isSuccess()) {
                    showToast(R.string.verificationFail);
                    return;
                }
                // The code step is hidden and the password step shown in its place; the title
                // changes to match.
                phoneFindLayout.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.VISIBLE);
                getTitleBar().setTitleText(R.string.modification_psw);
            }

            @Override
            public void onFailure(Throwable t) {
                showToast(R.string.verificationFail);
            }
        });
    }

	@Override
	public void onFindViews() {
        phoneFindLayout = findViewById(R.id.phone_find_lay);
        phoneTextView = findViewById(R.id.phoneText);
        verificationInput = findViewById(R.id.input_verification_et);
        getVerificationButton = findViewById(R.id.get_verification_btn);
        phoneNextButton = findViewById(R.id.phone_next_btn);
        newPasswordLayout = findViewById(R.id.new_password_lay);
        passwordEditText = findViewById(R.id.passwordEditText);
        rePasswordEditText = findViewById(R.id.repasswordEditText);
        passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rePasswordEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        modificationButton = findViewById(R.id.modification_btn);
	}

	@Override
	public void onPreLoad() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        verificationCode = intent.getStringExtra("verificationCode");
        phoneNumber = intent.getStringExtra("phoneNum");
        timestamp = intent.getStringExtra("timestamp");
        // The title depends only on whether type is 1.
        if (type == 1) {
            titleText = getString(R.string.input_virification);
        } else {
            titleText = getString(R.string.get_verification);
        }
	}

	@Override
	public void onSetContentView() {
        setMainContentView(R.layout.activity_modify_password);
	}

	@Override
	public void onSetListensers() {
        getTitleBar().setTitleText(titleText);
        switch (type) {
            case 0:
                break;

            case 1:
                phoneFindLayout.setVisibility(View.VISIBLE);
                // The number is masked by keeping its first three characters and everything from
                // index 7 on, so "12345678901" gives "123" and "8901". phoneNumber must be
                // non-null and longer than 7 characters.
                phoneTextView.setText(String.format(getResources().getString(R.string.login_get_pwd_by_phone_ok),
                        phoneNumber.substring(0, 3), phoneNumber.substring(7, phoneNumber.length())));
                verificationInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                verificationInput.addTextChangedListener(phoneTextWatcher);
                phoneNextButton.setText(R.string.next);
                modificationButton.setText(cn.oa.android.app.im.R.string.ok);
                rePasswordEditText.addTextChangedListener(passwordTextWatcher);
                // The count down starts at once, so the get-code button is disabled for the first
                // 60 seconds.
                new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            default:
                showToast(R.string.none_data);
                break;
        }
	}

    /** 重置密码 of the verified account; done, this page and the one before close. */
    private void modifyPassword() {
        // Both password fields are sent as typed; checkPassword has already made sure they are
        // equal and at least six characters long.
        AfinalClient.getInstance().initPassWord(0, 0, timestamp, passwordEditText.getText().toString(),
                rePasswordEditText.getText().toString(), new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                ResultInfo result = (ResultInfo) o;
                if (!result.isSuccess()) {
                    // The server's own message is shown, and the page stays open so the user can
                    // try again.
                    showToast(result.getMessage());
                    return;
                }
                showToast(R.string.edit_success);
                // RESULT_OK lets the page that opened this one react to the reset.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                UIHelper.showToast(ModifyPasswordActivity.this, t);
            }
        });
    }

	@Override
	public void onPostLoad() {
	}

    /**
     * One listener class serves three buttons and dispatches on the view id; the watchers and
     * CountDownTask attach new instances of it to enable a button.
     */
    private class VerificationBtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.get_verification_btn) {
                getVerifyCode(phoneNumber);
            } else if (id == R.id.modification_btn) {
                checkPassword(passwordEditText.getText().toString(), rePasswordEditText.getText().toString());
            } else if (id == R.id.phone_next_btn) {
                isTrueCode(verificationInput.getText().toString());
            }
        }
    }

    /**
     * 获取验证码倒计时 (a minute long: it runs on the pool, not on the serial queue of the app's
     * other tasks)
     */
    private class CountDownTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Each task has its own counter, so a new task always starts again from 60.
         */
        private int seconds = 60;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background loop. The button is disabled by removing
            // its listener, and its background shows the disabled look.
            getVerificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
            getVerificationButton.setOnClickListener(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Publishes 60, 59, and so on down to 0, sleeping one second between values: 61
            // updates over about 60 seconds. An interrupt is only printed, and the count goes on.
            while (true) {
                publishProgress(seconds);
                if (seconds <= 0) {
                    return null;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                seconds--;
            }
        }

        @Override
        protected void onPostExecute(Integer n) {
            super.onPostExecute(n);
            // The label and listener come back here, but the background set in onPreExecute is not
            // changed.
            getVerificationButton.setText(R.string.get_verification);
            getVerificationButton.setOnClickListener(new VerificationBtnOnClickListener());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            getVerificationButton.setText(String.format(getResources().
                    getString(R.string.login_get_pwd_by_phone_count_down), values[0]));
        }
    }

}
