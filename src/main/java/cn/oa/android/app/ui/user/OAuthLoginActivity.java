/*
 * OAuth login screen built on LoginActivity, whose views and doLoginTask it reuses. It shows the
 * organisation account label and the organisation name field, hides forgot-password, and stores
 * "oauth_login" as login_type when the content view is set. The login button handler checks that
 * organisation, account and password are filled in and that the network is available before it
 * logs in. The organisation account label opens the login type sheet with OAuth as the current
 * type.
 */
package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class OAuthLoginActivity extends LoginActivity {

    /**
     * Set at construction to this activity and used for preferences and network checks.
     */
    private Context context = this;

    @Override
    public void onFindViews() {
        super.onFindViews();
        orgAccountView.setVisibility(View.VISIBLE);
        // The label text is the login_org_account format with the client name filled in.
        String loginName = String.format(getString(R.string.login_org_account), AppSettings.ClientVer.getClientName(this));
        orgAccountView.setText(loginName);
        orgNameLayout.setVisibility(View.VISIBLE);
        forgetPasswordLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSetContentView() {
        super.onSetContentView();
        // The parent's content view is set first, then the preference is written each time this
        // runs.
        SharedPreferencesUtils.setParam(context,"login_type","oauth_login");
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();

        // super.onSetListensers runs first, so this listener replaces the one the parent set on
        // the same button; calling super after it would bring back the parent's handler.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (organisation, account, password); the first empty
                // one gets a toast and the focus, and no login happens.
                if (TextUtils.isEmpty(orgNameInput.getText())) {
                    showToast(R.string.login_org_empty);
                    ViewUtil.editActive(orgNameInput);
                    return;
                }

                if (TextUtils.isEmpty(loginNameInput.getText())) {
                    showToast(R.string.login_account_empty);
                    ViewUtil.editActive(loginNameInput);
                    return;
                }

                if (TextUtils.isEmpty(passwordInput.getText())) {
                    showToast(cn.oa.android.app.im.R.string.login_password_empty);
                    ViewUtil.editActive(passwordInput);
                    return;
                }

                // The keyboard is hidden before the network check, so it is also gone when the
                // no-network dialog shows.
                hideInput();

                if (PhoneTools.isNetAvailable(context)) {

                    String loginName = loginNameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String orgName = orgNameInput.getText().toString();

                    // Uses the three-argument login with the organisation name added.
                    doLoginTask(loginName, password, orgName);
                } else {
                    showDialog(
                            getString(R.string.prompt),
                            getString(R.string.nonetwork),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // The dialog's button opens the network settings screen; no
                                    // login is tried.
                                    UIHelper.pushNetworkSettingActivity(OAuthLoginActivity.this);
                                }
                            });
                }
            }
        });
        
        orgAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The OAuth label is passed as the current login type.
            	setLoginType(getString(cn.oa.android.app.im.R.string.login_type_oauth));
            }
        });
    }
}
