/*
 * Runs the account-and-password login screen and the steps that follow a sign-in. Hook methods
 * split the setup: onPreLoad reads intent extras and the saved accounts, onFindViews binds
 * widgets, onSetListensers wires the input rules, and onPostLoad builds the saved-account dropdown
 * and prefills the last active account. The login button validates both fields and calls
 * doLoginTask, whose callback stores the returned UserInfo, saves the account through initData,
 * and then opens a web authentication page, shows the server message, or continues to storeUser
 * and doComLoginTask. The lists accounts and accountNames and the flags passwordAutoFilled,
 * inputCleared and clearInput are shared by the dropdown, the text watchers and the delete dialog.
 */
package cn.oa.android.app.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.ActionSheet;
import cn.oa.android.support.app.view.OaResizeLayout;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request codes accepted by onActivityResult; a RESULT_OK from either one sends the flow on to
     * storeUser.
     */
    private static final int REQUEST_CODE_RELOGIN = 101;
    private static final int REQUEST_CODE_DEFAULT = 0;

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Origin from the "comefrom" extra; "setting" or "service" makes initData cancel all
     * notifications. onPreLoad maps a missing extra to "", so it is not null afterwards.
     */
    private String comeFrom = "";
    /**
     * Together with enterpriseNo this decides in storeUser whether doComLoginTask runs, and it is
     * forwarded as the "goto" extra.
     */
    private String gotoTarget;
    private int requestId;
    /**
     * 0 when the "enno" extra is absent; a value of 0 lets storeUser proceed even when gotoTarget
     * is set.
     */
    private int enterpriseNo;
    /**
     * Replaced by the raw "note" extra in onPreLoad, so it becomes null when that extra is
     * missing.
     */
    private String note = "";
    private OaResizeLayout resizeLayout;
    /**
     * Set when the delete dialog removes the account currently typed in; it stops
     * initAccoutPoplist from refilling the fields with the last active account.
     */
    private boolean inputCleared = false;
    /**
     * True while the password field holds a value filled from a saved account; the next edit to
     * the login name clears that password and resets this flag, so a stored password does not stay
     * next to a different name.
     */
    private boolean passwordAutoFilled = false;
    private View findPwdPopView;

    private RelativeLayout headLayout;
    private ImageView headView;
    private ImageView clearLoginNameButton;
    private ImageView loginNameMoreButton;
    private ImageView clearPasswordButton;
    protected CheckBox rememberCheckBox;
    private CheckBox autoLoginCheckBox;
    private TextView rememberTipsView;
    private TextView autoLoginTipsView;
    private TextView appNameView;
    private RelativeLayout loginAreaLayout;
    private UserInfo userInfo;
    /**
     * From the "clear_input" extra; when true, the last active account is not prefilled.
     */
    private boolean clearInput = false;

    public EditText orgNameInput;
    public LinearLayout orgNameLayout;
    public TextView forgotPasswordView;
    public AutoCompleteTextView loginNameInput;
    public EditText passwordInput;
    public TextView orgAccountView;
    public Button loginButton;
    public RelativeLayout forgetPasswordLayout;


    /**
     * Receives keyboard state from the resize listener: what 1 with arg1 1 shows the header, and
     * any other arg1 hides it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    headLayout.setVisibility(View.VISIBLE);
                } else {
                    headLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    //账号管理
    private PopupWindow accountPopup;
    /**
     * accounts and accountNames are filled together in initAccoutPoplist and trimmed together in
     * confirmDlg, so the dropdown click uses an index found in accountNames to read accounts.
     */
    private ListView accountListView;
    private List<AccountInfo> accounts;
    private List<String> accountNames;
    private MyAdapter accountAdapter;

    /**
     * Asks before removing the saved account at a dropdown position. On confirm it clears the
     * stored password through AccountModel, removes the entry from both lists at the same index,
     * and refreshes the adapter.
     */
    private void confirmDlg(final int position) {
        new OaAlertDialog.Builder(LoginActivity.this)
                .setMessage(String.format(getString(R.string.login_remove_account_confirm), accountNames.get(position)))
                .setPositiveButton(getString(cn.oa.android.app.im.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (accountNames.get(position).equals(loginNameInput.getText().toString())) {
                            // Emptying the name fires its text watchers, which also uncheck both
                            // check boxes.
                            loginNameInput.setText("");
                            passwordInput.setText("");
                            // Keeps a later initAccoutPoplist from writing the deleted account
                            // back into the fields.
                            inputCleared = true;
                        }
                        AccountModel.getInstance().clearPassword(accountNames.get(position));
                        // Both lists lose the same index so positions keep matching; removing from
                        // only one would make later clicks load the wrong account.
                        accountNames.remove(position);
                        accounts.remove(position);
                        accountAdapter.setMyAdapter(accountNames);
                        accountAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 取出最新的登陆账户
     */
    private AccountInfo getLastestActiveAccount(List<AccountInfo> accountinfos) {
        // Returns the account with the largest last-active time. The comparison is strict, so on a
        // tie the earlier entry wins, and if no time is above 0 the index stays 0. Example: times
        // 5, 9, 9 give index 1. The list must not be empty, since get(0) on an empty list throws;
        // the only caller checks the size first.
        long lasttime = 0;
        int index = 0;
        for (AccountInfo user : accountinfos) {
            if ((lasttime < user.getLastactivetime())) {
                lasttime = user.getLastactivetime();
                index = accountinfos.indexOf(user);
            }
        }
        return accountinfos.get(index);
    }


    /**
     * 打开开发者模式对话框
     */
    private void showDebugView() {
        // Developer dialog: the check box sets the global debug flag, and the text box can replace
        // the personal API URL.
        View dbgview = LayoutInflater.from(this).inflate(R.layout.dialog_debug, null);
        final EditText etInput = dbgview.findViewById(cn.oa.android.app.im.R.id.etInput);
        final CheckBox cbDebug = dbgview.findViewById(R.id.cbDebug);
        cbDebug.setChecked(AppSettings.debugMode);

        TextView tvCurrent = dbgview.findViewById(R.id.tvCurrentURL);
        tvCurrent.setText("当前个人端地址为: " + User.getPersonalUrl());

        showDialog("", dbgview, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The debug flag is applied on confirm even when the URL box is left empty.
                AppSettings.debugMode = cbDebug.isChecked();
                AppUtil.setDebug(AppSettings.debugMode);
                String url = etInput.getText().toString();
                showToast("DEBUG MODE " + (AppSettings.debugMode ? "On" : "Off"));
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    getAppContext().getApiClient().setUserApiUrl(url);
                    User.savePersonalUrl(url);
                    showToast("当前Url为: " + url);
                }
            }
        });
    }

    /**
     * Continues to doComLoginTask only if there is no goto target or no enterprise number; with
     * both present it does nothing.
     */
    private void storeUser() {
        if (StringUtil.isEmpty(gotoTarget) || enterpriseNo == 0) {
            doComLoginTask();
        }
    }

    public void doComLoginTask() {
        // The intent carries the goto, id and note values with FLAG_ACTIVITY_CLEAR_TOP and is
        // handed to ComLoginTask; the callback here only shows and removes the progress dialog.
        Intent intent = new Intent();
        intent.putExtra("goto", gotoTarget);
        intent.putExtra("id", requestId);
        intent.putExtra("note", note);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new ComLoginTask(this, intent).doTask(new HttpCallBack() {

            @Override
            public void onFailure(Throwable error) {
                removeProgressDialog();
                error.printStackTrace();
            }

            @Override
            public void onSuccess(Object result) {
                removeProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog(getString(R.string.login_loading_org));
            }
        });
    }

    /**
     * 登陆请求
     *
     * @param account      登陆名
     * @param password     密码
     */
    public void doLoginTask(String account, String password, String orgName, String intertype, String orgId) {
        // The progress dialog is shown only when intertype is empty; the three-argument overload
        // always passes "", so logins from the button always show it.
        if (StringUtil.isEmpty(intertype)) {
            showProgressDialog(getString(R.string.login_loadinglogin));
        }
        getAppContext().getApiClient().login(this, account, password,
                AppContextBase.getInstance().getClientType(),
                PhoneTools.getVersionName(this), orgName, intertype, orgId,
                new HttpCallBack() {

                    public void onStart() {
                        if (LoginActivity.this.isFinishing())
                            return;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed request shows the error as a toast and removes the dialog.
                        UIHelper.showToast(LoginActivity.this, error);
                        removeProgressDialog();
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        try{

                            // If the screen is already finishing, the dialog is removed and the
                            // result is dropped.
                            if (LoginActivity.this.isFinishing()) {
                                removeProgressDialog();
                                return;
                            }
                            // The user, account and upgrade URL are stored before the result type
                            // is checked, so the app context holds this UserInfo even when the
                            // login is then rejected.
                            userInfo = (UserInfo) result;
                            LoginConfig.setUser(LoginActivity.this, userInfo);
                            LoginConfig.setAccount(LoginActivity.this, account);
                            User.setUpGradeApi(LoginActivity.this, userInfo.getUpgradeurl());
                            //im 配置
                            if (!StringUtil.isEmpty(userInfo.getImdomain()) && userInfo.getImdomain().contains(":")) {
                                String[] imvars = userInfo.getImdomain().split(":");
                                AppSettings.imHost = imvars[0];
                                AppSettings.imPort = cn.oa.android.support.app.util.StringUtil.getInt(imvars[1], 0);
                            }
                            getAppContext().setUserInfo(userInfo);//保存UserInfo
                            // The account is saved for both a web-authentication reply and a
                            // success, so the credentials are kept while authentication is still
                            // pending.
                            if (userInfo.getResultInfo().getType() == AppData.RetType.WEBURL.value() || userInfo.getResultInfo().isSuccess())
                                initData(account, password, orgName);
                            // 需要认证
                            if (userInfo.getResultInfo().getType() == AppData.RetType.WEBURL.value()) {
                                // args is parsed as JSON; with a "url" key the authentication page
                                // opens and the name is added to the dropdown names if not already
                                // there. In every case the method returns at the end of this
                                // block, so storeUser does not run for this reply.
                                JSONObject objects = new JSONObject(userInfo.getResultInfo().getArgs());
                                if (objects.has("url")) {
                                    final String url = objects.getString("url");
                                    cn.oa.android.app.util.UIHelper.pushAuthenticationTipsActivity(LoginActivity.this, url, true);
                                    removeProgressDialog();
                                    // Returns early when the name is already listed, which also
                                    // skips the adapter refresh.
                                    for (String s : accountNames) {
                                        if (s.equals(account))
                                            return;
                                    }
                                    accountNames.add(account);
                                    if (null != accountAdapter) {
                                        accountAdapter.notifyDataSetChanged();
                                    }
                                }
                                return;// 结束本次请求
                            }
                            // Any other failure shows the server's message and stops.
                            if (!userInfo.getResultInfo().isSuccess()) {
                                removeProgressDialog();
                                showToast(userInfo.getResultInfo().getMessage());
                                return;
                            }
                            // Reached only for a successful login.
                            storeUser();
                        } catch (Exception e) {
                            // A JSON error, a failed cast or any other exception ends with a
                            // generic failure toast and the dialog removed.
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.login_failed_login_toast));
                            removeProgressDialog();
                        }
                    }
                });
    }

    /**
     * Plain login with empty intertype and orgId, used by the login button.
     */
    public void doLoginTask(String account, String password, String orgName) {
        doLoginTask(account, password, orgName, "", "");
    }

    /**
     * Hides the soft keyboard for both fields, since either may hold focus.
     */
    public void hideInput() {
        // 隐藏键盘
        ViewUtil.hideSoftKeyboard(LoginActivity.this, loginNameInput);
        ViewUtil.hideSoftKeyboard(LoginActivity.this, passwordInput);
    }

    /**
     * 初始化用户下拉
     */
    public void initAccoutPoplist() {

        // Builds the dropdown popup sized to the login area and, when saved accounts exist, fills
        // accountNames from accounts in the same order and attaches the adapter and click handler.
        LayoutInflater mLayoutInflater = LayoutInflater.from(LoginActivity.this);

        View accountPopview = mLayoutInflater.inflate(R.layout.login_counts_pop,
                null);
        accountListView = accountPopview.findViewById(R.id.listview);
        // The width comes from loginAreaLayout.getWidth(), which is 0 until that view has been
        // laid out.
        accountPopup = new PopupWindow(accountPopview, loginAreaLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        accountPopup.setTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        // On dismiss the arrow is deselected, the name text returns to its normal color (it is
        // greyed while the list shows), and the clear button comes back if the name field is
        // focused and non-empty.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                loginNameMoreButton.setSelected(false);
                loginNameInput.setTextColor(getResources().getColor(cn.oa.android.app.im.R.color.text_51));
                if (loginNameInput.length() > 0 && loginNameInput.isFocused())
                    clearLoginNameButton.setVisibility(View.VISIBLE);
            }
        });

        AccountInfo lastAccount = null;
        // With no saved accounts no adapter or click handler is attached and lastAccount stays
        // null, so nothing is prefilled.
        if (accounts.size() > 0) {

            lastAccount = getLastestActiveAccount(accounts);

            for (AccountInfo user : accounts) {
                accountNames.add(user.getAccount());
            }

            accountAdapter = new MyAdapter(accountNames);
            accountListView.setAdapter(accountAdapter);

            accountListView.setDividerHeight(1);
            accountListView.setHeaderDividersEnabled(false);
            accountListView.setDivider(new ColorDrawable(getResources().getColor(cn.oa.android.app.im.R.color.divider_color)));

            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Setting the name first fires the name watchers, which may clear an
                        // auto-filled password and uncheck both boxes; the password and boxes are
                        // therefore filled after it.
                        loginNameInput.setText(accountNames.get(position));

                        // Finds the first name equal to the picked one and reads accounts at the
                        // same index; the password is Base64-decoded only when remember_pwd is 1.
                        for (int i = 0; i < accountNames.size(); i++) {
                            if (accountNames.get(i).equals(loginNameInput.getText().toString())) {
                                AccountInfo account = accounts.get(i);
                                if (account.getRemember_pwd() == 1) {
                                    passwordInput.setText(new String(Base64.decode(account.getPassword(), Base64.DEFAULT)));
                                }
                                rememberCheckBox.setChecked(account.getRemember_pwd() == 1);
                                autoLoginCheckBox.setChecked(account.getAutologin() == 1);
                                break;
                            }
                        }
                        // Marks the password as filled from storage so the next manual edit of the
                        // name clears it.
                        passwordAutoFilled = true;
                        if (accountPopup.isShowing())
                            accountPopup.dismiss();
                        // The clear button is hidden because the password came from storage, not
                        // typing.
                        clearPasswordButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Prefills only when a last active account exists, the user has not just deleted the typed
        // account, and the caller did not ask for clear input.
        if (null != lastAccount && !inputCleared && !clearInput) {
            // Same order as the click handler: the name goes first because its watchers uncheck
            // the boxes, then the flag, password and boxes.
            loginNameInput.setText(lastAccount.getAccount());
            loginNameInput.setSelection(lastAccount.getAccount().length());
            orgNameInput.setText(lastAccount.getEntkey());
            passwordAutoFilled = true;
            if (lastAccount.getRemember_pwd() == 1) {
                String pwd = "";
                try {
                    // A stored password that fails to decode leaves the field empty instead of
                    // aborting the prefill.
                    pwd = new String(Base64.decode(lastAccount.getPassword(), Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                passwordInput.setText(pwd);
                Logger.getLogger().d("doLoginTask_login#");
            }
            rememberCheckBox.setChecked(lastAccount.getRemember_pwd() == 1);
            autoLoginCheckBox.setChecked(lastAccount.getAutologin() == 1);
        }
    }

    /**
     * Dropdown adapter over account names; each row shows a name and a delete icon.
     */
    private class MyAdapter extends BaseAdapter {
        private List<String> items;

        public MyAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is not reused.
            convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.login_counts_item, null);
            TextView tv = convertView.findViewById(R.id.login_count_item);
            ImageView deleatBtn = convertView.findViewById(R.id.login_count_del);
            tv.setText(items.get(position));

            deleatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the confirmation dialog opens; position is the
                    // row index, which matches the index in accountNames.
                    accountPopup.dismiss();
                    confirmDlg(position);
                }
            });
            return convertView;
        }

        public void setMyAdapter(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Saves the account through AccountModel with the current remember and auto-login boxes and an
     * auto-login time seven days ahead. The third argument is whatever doLoginTask passes as
     * orgName. Errors are printed and swallowed, so a failed save does not stop the login.
     */
    public void initData(String account, String password, String orgId) {
        try {
            if ("setting".equals(comeFrom)
                    || "service".equals(comeFrom)) {
                getAppContext().cancleAllNotify();
            }
            // Example: a login at noon on the 1st gives the millisecond time for noon on the 8th.
            Calendar cd = Calendar.getInstance(Locale.CHINA);
            cd.add(Calendar.DATE, 7);// 设置成一星期自动登录
            long autologontime = cd.getTimeInMillis();

            AccountModel.getInstance().saveAccount(this, account, password, rememberCheckBox.isChecked(), autoLoginCheckBox.isChecked(), autologontime, orgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 0 and 101 with RESULT_OK continue the flow.
        if ((requestCode == REQUEST_CODE_DEFAULT || requestCode == REQUEST_CODE_RELOGIN) && resultCode == Activity.RESULT_OK) {
            storeUser();
        }
    }

    public void onClick(View v) {
        // Opens the login-type sheet with the default type passed as current, so picking the
        // default again does nothing.
        if (v.getId() == R.id.tvOAuthLogin) {
            setLoginType(getString(cn.oa.android.app.im.R.string.login_type_default));
        }
    }

    @Override
    public void onEventMainThread(FinishActivityEvent event) {
        // Only event type 1 closes the screen.
        if (event.type == 1)
            finish();
    }

    @Override
    public void onFindViews() {
        // The org-name row and org account label are hidden; the org field stays bound, so
        // initAccoutPoplist can still write the saved entkey into it.
        orgNameLayout = findViewById(R.id.layOrgName);
        orgNameLayout.setVisibility(View.GONE);
        orgAccountView = findViewById(R.id.tvOrgAccount);
        orgAccountView.setVisibility(View.GONE);
        forgetPasswordLayout = findViewById(R.id.layForgetPassword);
        orgNameInput = findViewById(R.id.etOrgName);
        appNameView = findViewById(R.id.tvAppName);
        // App name and header icon come from AppSettings.ClientVer.
        appNameView.setText(AppSettings.ClientVer.getClientName(this));
        loginAreaLayout = findViewById(R.id.layLoginArea);
        resizeLayout = findViewById(com.evtania.app.R.id.parent);
        // Inflated here so onSetListensers can bind the find-password buttons on it.
        findPwdPopView = layoutInflater.inflate(
                R.layout.login_findpwd_pop, null);
        headLayout = findViewById(cn.oa.android.app.im.R.id.layHead);
        headView = findViewById(R.id.ivHeadView);
        headView.setImageResource(AppSettings.ClientVer.getLoginIcon(this));
        forgotPasswordView = findViewById(R.id.tvForgetPassword);
        loginNameInput = findViewById(R.id.tvLoginName);
        clearLoginNameButton = findViewById(R.id.ivClearLoginName);
        loginNameMoreButton = findViewById(R.id.ivLoginNameMore);
        passwordInput = findViewById(R.id.tvPassword);
        clearPasswordButton = findViewById(R.id.ivClearPassword);
        loginButton = findViewById(R.id.btnLogin);
        rememberCheckBox = findViewById(R.id.cbRemember);
        autoLoginCheckBox = findViewById(R.id.cbAutoLogin);
        rememberTipsView = findViewById(R.id.tvRememberTips);
        autoLoginTipsView = findViewById(R.id.tvAutoLoginTips);
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.onPause(this);
    }

    @Override
    public void onPostLoad() {
        loginButton.setTextColor(Color.WHITE);
        // Defers initAccoutPoplist by 300 ms instead of running it at once, because it reads the
        // laid-out width of the login area.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAccoutPoplist();
            }
        }, 300);
    }

    @Override
    public void onPreLoad() {
        // With absent extras comeFrom becomes "", requestId and enterpriseNo 0 and clearInput
        // false, while gotoTarget and note stay null.
        comeFrom = getIntent().getStringExtra("comefrom");
        comeFrom = comeFrom == null ? "" : comeFrom;
        gotoTarget = getIntent().getStringExtra("goto");
        requestId = getIntent().getIntExtra("id", 0);
        enterpriseNo = getIntent().getIntExtra("enno", 0);
        note = getIntent().getStringExtra("note");
        // Saved accounts are loaded once here; accountNames starts empty and is filled by
        // initAccoutPoplist.
        accounts = AccountModel.getInstance().getAllAccount(this);
        accountNames = new ArrayList<String>();
        clearInput = getIntent().getBooleanExtra("clear_input", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the page visible and the gesture-lock overlay hidden while this screen is showing.
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
        analytics.onResume(this);
    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_login);
        // Marks the login type as "oa_login", which the login button reads back when deciding
        // whether to send the org name.
        SharedPreferencesUtils.setParam(this, "login_type", "oa_login");
    }

    @Override
    public void onSetListensers() {
        logger.i(TAG + "#%s", "onSetListensers()");

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name or password shows a toast and focuses that field without sending a
                // request.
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
                hideInput();
                if (PhoneTools.isNetAvailable(LoginActivity.this)) {
                    String account = loginNameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    // The org name is sent only when the stored type is "oauth_login"; with the
                    // value written in onSetContentView it stays "".
                    String orgName = "oauth_login".equals(SharedPreferencesUtils.getParam(LoginActivity.this, "login_type", "")) ? orgNameInput.getText().toString() : "";
                    doLoginTask(account, password, orgName);
                } else {
                    // Offline, a dialog offers the network settings instead of logging in.
                    showDialog(getString(R.string.prompt), getString(R.string.nonetwork),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UIHelper.pushNetworkSettingActivity(LoginActivity.this);
                                }
                            });
                }
            }
        });

        resizeLayout.setOnResizeListener(new OaResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // 高度变小视为键盘弹出
                int change = h < oldh ? 2 : 1;

                // A smaller height is read as the keyboard opening: arg1 2 hides the header, 1
                // shows it. Example: 1200 to 700 gives 2 and hides it; 700 back to 1200 gives 1.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                handler.sendMessage(msg);
            }
        });

        // Tapping the background closes the keyboard.
        resizeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput();
            }
        });

        loginNameMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until initAccoutPoplist has created the popup.
                if (accountPopup == null)
                    return;
                loginNameMoreButton.setSelected(!loginNameMoreButton.isSelected());
                // Shows the list only when the arrow turns selected, the list is hidden and
                // accounts exist; otherwise the popup is dismissed.
                if (loginNameMoreButton.isSelected() && !accountPopup.isShowing() && accounts.size() > 0) {
                    clearLoginNameButton.setVisibility(View.GONE);
                    hideInput();
                    // The popup appears 200 ms after the keyboard is hidden, placed under the name
                    // field with the shared offsets and the name greyed.
                    clearLoginNameButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginNameInput.setTextColor(getResources().getColor(cn.oa.android.app.im.R.color.text_99));
                            accountPopup.showAsDropDown(loginNameInput, getPopupOffsetX(), getPopupOffsetY());
                        }
                    }, 200l);
                } else {
                    accountPopup.dismiss();
                }
            }
        });

        loginNameInput.setFocusableInTouchMode(true);
        clearLoginNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the name also clears the password and both boxes and drops the
                // auto-filled mark.
                loginNameInput.setText("");
                passwordInput.setText("");
                passwordAutoFilled = false;
                autoLoginCheckBox.setChecked(false);
                rememberCheckBox.setChecked(false);
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordInput.setText("");
                ViewUtil.editActive(passwordInput);
            }
        });

        loginNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only for a focused, non-empty field.
                if (hasFocus && loginNameInput.getText().length() > 0) {
                    clearLoginNameButton.setVisibility(View.VISIBLE);
                } else {
                    clearLoginNameButton.setVisibility(View.GONE);
                }
            }
        });

        loginNameInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click to the default handling after the name is
                // emptied.
                loginNameInput.setText("");
                return false;
            }
        });

        // Both fields use 15 dp text.
        loginNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        if (loginNameInput.length() > 0 && loginNameInput.isFocused())
            clearLoginNameButton.setVisibility(View.VISIBLE);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same visibility rule as the focus listener, applied as the password is typed or
                // cleared.
                if (s.length() > 0 && passwordInput.hasFocus()) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loginNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                logger.i("chx", "onTextChanged");
                if (s.length() > 0) {
                    clearLoginNameButton.setVisibility(View.VISIBLE);
                } else {
                    clearLoginNameButton.setVisibility(View.GONE);
                }

                // Any change to the name wipes a password that came from a saved account, then
                // resets the flag so later typing keeps the password.
                if (passwordAutoFilled) {
                    passwordInput.setText("");
                    passwordAutoFilled = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the name unchecks both boxes, so code that sets the name must
                // set the boxes afterwards.
                autoLoginCheckBox.setChecked(false);
                rememberCheckBox.setChecked(false);
            }

        });

        // Checking auto-login also checks remember, and unchecking remember unchecks auto-login,
        // which keeps auto-login from being on without remember.
        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                if (check) {
                    rememberCheckBox.setChecked(true);
                }
            }
        });

        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                if (!check) {
                    autoLoginCheckBox.setChecked(false);
                }
            }
        });

        rememberTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles remember from its label; the box listeners still turn auto-login off
                // when remember goes off.
                if (!rememberCheckBox.isChecked()) {
                    autoLoginCheckBox.setChecked(false);
                }
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });

        autoLoginTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles auto-login from its label; when turning it off, remember is set first so
                // it stays on.
                if (autoLoginCheckBox.isChecked()) {
                    rememberCheckBox.setChecked(true);
                }
                autoLoginCheckBox.setChecked(!autoLoginCheckBox.isChecked());
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forgot password opens mobile verification directly.
                cn.oa.android.app.util.UIHelper.pushMobileVerificationActivity(LoginActivity.this);   //密码重置
            }
        });

        // Buttons of the find-password popup: phone or email recovery, or cancel, which removes
        // the action sheet.
        Button phoneFindBtn = findPwdPopView.findViewById(R.id.phoneFindBtn);
        Button emailFindBtn = findPwdPopView.findViewById(R.id.emailFindBtn);
        Button cancelBtn = findPwdPopView.findViewById(R.id.cancelBtn);

        phoneFindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cn.oa.android.app.util.UIHelper.pushFindPwdActivity(LoginActivity.this, true);
            }
        });

        emailFindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cn.oa.android.app.util.UIHelper.pushFindPwdActivity(LoginActivity.this, false);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeActionSheetDialog();
            }
        });

        loginNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing exactly "*#oa*#" as the login name opens the developer dialog; the first
                // name watcher also runs, so the boxes are unchecked.
                if (s.toString().equals("*#oa*#")) {
                    showDebugView();
                }
            }
        });

    }

    /**
     * Pixel offsets for showAsDropDown that subclasses may override; -5 moves the dropdown 5 px up
     * over the name field.
     */
    protected int getPopupOffsetY() {
        return -5;
    }

    protected int getPopupOffsetX() {
        return 0;
    }

    public void setLoginType(final String loginType) {
        // Lists the login types for the current product flavor: "2009" or "2006" offer certificate
        // and default, any other flavor offers default and OAuth.
        List<String> list = new ArrayList<String>();
        final String flavor = cn.oa.android.support.app.util.AppUtil.getProductFlavors("MY_APP_VER");

        if ("2009".equals(flavor) || "2006".equals(flavor)) {
            list.add(getString(cn.oa.android.app.im.R.string.login_type_cer));
            list.add(getString(cn.oa.android.app.im.R.string.login_type_default));
        } else {
            list.add(getString(cn.oa.android.app.im.R.string.login_type_default));
            list.add(getString(cn.oa.android.app.im.R.string.login_type_oauth));
        }
        final String[] items = list.toArray(new String[list.size()]);

        showSheetActionDialog(items, new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Picking the type passed in as current returns without finishing.
                if (items[index].equals(loginType)) {
                    return;
                } else if (items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_cer))) {
                    // For "2009" the environment is checked first, going to certificate login on
                    // SUCCESS and to certificate registration otherwise; "2006" passes the trimmed
                    // name to certificate login.
                    if ("2009".equals(flavor)) {
                        if (CertificateTools.checkEnvironment(LoginActivity.this).equals(ResultCodes.SUCCESS)) {
                            cn.oa.android.app.util.UIHelper.goHnCerLogin(LoginActivity.this);
                        } else {
                            cn.oa.android.app.util.UIHelper.goRegisterCertificate(LoginActivity.this);
                        }
                    } else if ("2006".equals(flavor)) {
                        String account = loginNameInput.getText().toString().trim();
                        cn.oa.android.app.util.UIHelper.goCerLogin(LoginActivity.this, account);
                    }
                } else if (items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_default))) {
                    cn.oa.android.app.util.UIHelper.goLogin(LoginActivity.this);
                } else if (items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_oauth))) {
                    cn.oa.android.app.util.UIHelper.pushOAuthLoginActivity(LoginActivity.this);
                }
                // After any other choice the screen finishes, including when the certificate
                // branch matches no flavor.
                finish();
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

            }
        });
    }
}
