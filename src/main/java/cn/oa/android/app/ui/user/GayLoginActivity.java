/*
 * Adapts the inherited login screen: it sets its own layout, a centred title showing the app name
 * on a white background, 15 dp icons inside the account and password fields, and a popup shifted
 * left. onSetContentView stores "login_type" as "gay_login" in shared preferences. When the client
 * version string starts with "500", onSetListensers hides the OAuth login entry and replaces the
 * login button's handler. The new handler checks both fields, checks the network, then calls
 * doLoginTask; with no network it offers a three-button dialog instead. The input fields,
 * orgNameInput and loginButton come from LoginActivity and are used only after
 * super.onSetListensers has run.
 */
package cn.oa.android.app.ui.user;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class GayLoginActivity extends LoginActivity {

    @Override
    protected int getPopupOffsetX() {
        // Returns -9 dp converted to pixels for this screen, so the popup is drawn to the left of
        // its default spot.
        return ViewUtil.dip2px(GayLoginActivity.this, -9);
    }

    @Override
    public void onPostLoad() {
        // The parent runs first, so the title text, background and centring set here override
        // whatever it set.
        super.onPostLoad();
        getTitleBar().setTitleText(PhoneTools.getAppName(GayLoginActivity.this));
        getTitleBar().setTitleBarBackground(R.drawable.head_bg_white);
        getTitleBar().setTitleBarCenter();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.v3.R.layout.activity_login_gay);
        // The click handler below reads this key back; because it is set to "gay_login" here, the
        // organisation name is used only if the stored value has since become "oauth_login".
        SharedPreferencesUtils.setParam(GayLoginActivity.this, "login_type", "gay_login");
        setLeftView(0);
    }

    @Override
    public void onSetListensers() {
        // The parent sets up the inherited views and the default listeners first; the icons and
        // the replacement handler must come after.
        super.onSetListensers();
        Drawable drawable = getResources().getDrawable(R.drawable.account_icon);
        // setCompoundDrawables draws with the bounds exactly as set, so each icon gets an explicit
        // 15 dp square before it is attached.
        drawable.setBounds(0, 0, ViewUtil.dip2px(GayLoginActivity.this, 15), ViewUtil.dip2px(GayLoginActivity.this, 15));
        loginNameInput.setCompoundDrawables(drawable, null, null, null);

        drawable = getResources().getDrawable(R.drawable.password_icon);
        drawable.setBounds(0, 0, ViewUtil.dip2px(GayLoginActivity.this, 15), ViewUtil.dip2px(GayLoginActivity.this, 15));
        passwordInput.setCompoundDrawables(drawable, null, null, null);

        String clientVer = AppSettings.ClientVer.currentClientVer(GayLoginActivity.this);
        // Only client versions whose string starts with "500" get the hidden OAuth entry and the
        // replacement handler; other versions keep the handler set by the parent.
        if (clientVer.startsWith("500")) {
            findViewById(cn.oa.android.app.v3.R.id.tvOAuthLogin).setVisibility(View.GONE);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty account or password shows a toast, focuses that field and stops,
                    // and the account is checked first.
                    if (TextUtils.isEmpty(loginNameInput.getText())) {
                        showToast(cn.oa.android.app.v3.R.string.login_account_empty);
                        ViewUtil.editActive(loginNameInput);
                        return;
                    }
                    if (TextUtils.isEmpty(passwordInput.getText())) {
                        showToast(R.string.login_password_empty);
                        ViewUtil.editActive(passwordInput);
                        return;
                    }
                    // The soft keyboard is hidden before either a login starts or the offline
                    // dialog appears.
                    hideInput();
                    if (PhoneTools.isNetAvailable(GayLoginActivity.this)) {
                        String loginName = loginNameInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        String enterName = "";
                        // enterName stays empty unless the stored login type is "oauth_login", in
                        // which case the organisation field is sent as well.
                        String login_type = (String) SharedPreferencesUtils.getParam(GayLoginActivity.this, "login_type", "");
                        if ("oauth_login".equals(login_type)) {
                            enterName = orgNameInput.getText().toString();
                        } else {
                            enterName = "";
                        }
                        doLoginTask(loginName, password, enterName);
                    } else {
                        // Without a network, the dialog's cancel button only logs, the settings
                        // button opens the network settings, and the offline button opens the
                        // bundled notes page in a web view.
                        showDialog(getString(cn.oa.android.app.v3.R.string.prompt),
                                getString(cn.oa.android.app.v3.R.string.nonetwork_offline_apps),
                                getString(R.string.oa_cancel), getString(R.string.setting),
                                getString(cn.oa.android.app.v3.R.string.offline_app), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logger.d("showDailog.onCancel");
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UIHelper.pushNetworkSettingActivity(GayLoginActivity.this);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cn.oa.android.app.component.UIHelper.pushWebViewActivity(GayLoginActivity.this, "file:android_asset/apps/notes/index.html");
                                    }

                                });
                    }
                }
            });
        }

    }
}
