/*
 * Sets an initial password. Confirm checks that both fields are filled, 6 to 16 characters long
 * and equal, then sends user number, enterprise number, the puserid extra and both entries to
 * AfinalClient.initPassWord. A load dialog covers the request. Success opens the login screen with
 * a cleared back stack and closes this one; any failure shows the same failure toast.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.base.ActivityBase;

// 初始化密码的界面
public class InitPasswordActivity extends ActivityBase {

    private Button confirmButton;
    private ImageView firstClearIcon;
    private ImageView secondClearIcon;
    private TextView firstPasswordText;
    private TextView secondPasswordText;
    private AfinalClient apiClient;
    /**
     * Taken from the "puserid" intent extra; stays null if the extra is absent.
     */
    private String userId;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.init_password_activity);
    }

    @Override
    public void onFindViews() {
        firstPasswordText = findViewById(R.id.etFirstPassWord);
        secondPasswordText = findViewById(R.id.etSecondPassWord);
        firstClearIcon = findViewById(R.id.ivFirstClear);
        secondClearIcon = findViewById(R.id.ivSecondClear);
        confirmButton = findViewById(R.id.layComfirm);
    }

    @Override
    public void onSetListensers() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckAfterCommit();
            }
        });

    }

    @Override
    public void onPreLoad() {
        getTitleBar().setTitleText(R.string.set_password);
        // Created here, before any click can reach CheckAfterCommit.
        apiClient = new AfinalClient();
        if(getIntent() != null) {
            userId = getIntent().getStringExtra("puserid");
        }
    }

    @Override
    protected void onResume() {
        // On every resume the main content is shown and the gesture lock view hidden, so this
        // screen is never covered by the lock.
        super.onResume();
        // 显示主界面，隐藏手势锁
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
    }

    @Override
    public void onPostLoad() {

    }

    /**
     * Checks run in order and each failure shows its toast and returns without a request. E.g. a
     * 5-character entry fails the length check; "abc123" and "abc124" pass the length check but
     * fail the match check.
     */
    private void CheckAfterCommit() {
        if (TextUtils.isEmpty(firstPasswordText.getText().toString())) {
            showToast(getString(R.string.please_enter_pwd).toString());
            return;
        }
        if (TextUtils.isEmpty(secondPasswordText.getText().toString())) {
            showToast(getString(R.string.please_enter_pwd_2));
            return;
        }

        final int First_newPas = firstPasswordText.getText().toString().length();
        int Second_newPas = secondPasswordText.getText().toString().length();
        // Bounds are inclusive character counts: 6 and 16 pass, 5 and 17 fail.
        if (First_newPas < 6 || First_newPas > 16 || Second_newPas < 6 || Second_newPas > 16) {
            showToast(getString(R.string.pwd_wrong_length));
            return;
        }

        if (!secondPasswordText.getText().toString().equals(firstPasswordText.getText().toString())) {
            showToast(getString(R.string.please_check_pwd));
            return;
        }


        // Both entries are sent, although they are already known to be equal here.
        apiClient.initPassWord(getAppContext().getUserNo(),
                getAppContext().getEnterpriseNo(),
                userId,
                firstPasswordText.getText().toString(),
                secondPasswordText.getText().toString(),
                new HttpCallBack() {

                    @Override
                    public void onFailure(Throwable e) {

                        dismissLoadDialog();
                        showToast(getString(R.string.failed_init_pwd));
                    }

                    @Override
                    public void onStart() {

                        // The dialog opens in onStart and is dismissed in both onFailure and
                        // onSuccess. A failed request dismisses it and shows a toast.
                        showLoadDialog(0);
                    }

                    @Override
                    public void onSuccess(Object obj) {

                        dismissLoadDialog();

                        ResultInfo result = (ResultInfo) obj;
                        if(result.isSuccess()) {
                            showToast(getString(R.string.success_init_pwd));
                            Intent intentLogin = new Intent(InitPasswordActivity.this, LoginActivity.class);
                            intentLogin.setAction(Intent.ACTION_MAIN);
                            // CLEAR_TOP removes activities above an existing login instance,
                            // NO_HISTORY keeps login off the back stack once the user leaves it,
                            // and EXCLUDE_FROM_RECENTS hides it from the recents list. finish()
                            // then closes this screen.
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intentLogin);
                            finish();
                        } else {
                            showToast(getString(R.string.failed_init_pwd));
                        }
                    }
                });
    }

}
