/*
 * Screen for changing the password of the user's certificate file. On submit, the three password
 * fields are checked in a fixed order, and only when every check passes is the change passed to
 * DorreDex.changePwd for the account's .pfx file. onSetContentView inflates the layout and finds
 * the views. onSetListensers then routes the submit and clear buttons to onClick and gives each
 * field a watcher that shows its clear icon only while the field has text. After a successful
 * change, the stored certificate password is blanked and the certificate login screen opens before
 * this screen finishes.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.user.LoginConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CertificatePasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private Activity hostActivity;

    private Button btnSubmit;

    private EditText etOldPwd, etNewPwd, etRepeatPwd;

    private ImageView ivClearOld, ivClearNew, ivClearRepeat;

    /**
     * Removes every character that is not a letter or digit.
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
        // Handles the submit button and the three clear icons. Views with no matching case do
        // nothing.
        switch (v.getId()) {
            case R.id.btnSubmit: {// 提交密码
                // All three values are trimmed first, so leading and trailing spaces never count
                // toward the checks or become part of the new password.
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String repeatPwd = etRepeatPwd.getText().toString().trim();
                // The checks run in order and only the first failure is reported. Each failure
                // focuses the field to correct and submits nothing.
                if (StringUtil.isEmpty(oldPwd)) {
                    showToast(cn.oa.android.app.v3.R.string.old_pwd_isEmpty);
                    etOldPwd.requestFocus();
                } else if (StringUtil.isEmpty(newPwd)) {
                    showToast(cn.oa.android.app.v3.R.string.new_pwd_isEmpty);
                    etNewPwd.requestFocus();
                } else if (StringUtil.isEmpty(repeatPwd)) {
                    showToast(cn.oa.android.app.v3.R.string.repeat_pwd_isEmpty);
                    etRepeatPwd.requestFocus();
                } else if (newPwd.length() < 6) {
                    showToast(cn.oa.android.app.v3.R.string.pwd_min6);
                    etNewPwd.requestFocus();
                    etNewPwd.setSelection(newPwd.length());
                } else if (!this.stringFilter(newPwd).equals(newPwd)) {
                    showToast(cn.oa.android.app.v3.R.string.illeagal_char);
                    etNewPwd.requestFocus();
                    etRepeatPwd.setText("");
                } else if (oldPwd.equals(newPwd)) {
                    showToast("新密码与旧密码相同，请重新输入");
                    etNewPwd.setText("");
                    etNewPwd.requestFocus();
                    etRepeatPwd.setText("");
                }else if (!newPwd.equals(repeatPwd)) {
                    showToast(cn.oa.android.app.v3.R.string.pwd_inconformity);
                    etRepeatPwd.requestFocus();
                } else {
                    DorreDex dorreDex = new DorreDex();
                    try {
                        String account = LoginConfig.getAccount(this);
                        AccountModel mAccountModel = AccountModel.getInstance();
                        // The certificate file name is the stored account model's account plus
                        // ".pfx", and changePwd receives it together with Tools.CER_DIR.
                        String fileName = mAccountModel.getAccount(this,
                                account).getAccount() + ".pfx";
                        // Success depends only on Boolean.valueOf of what changePwd returns. Any
                        // other result shows the failure message and keeps the screen open with
                        // its input.
                        boolean changePwdFlag = Boolean.valueOf(dorreDex.changePwd(
                                Tools.CER_DIR, fileName, oldPwd, newPwd));
                        if (changePwdFlag) {
                            showToast(cn.oa.android.app.v3.R.string.change_certificate_success);
                            // The value stored under login_certificate_psw is reset to an empty
                            // string. Then the certificate login screen opens for the same account
                            // and this screen is closed.
                            SharedPreferencesUtils.setParam(this, "login_certificate_psw", "");
                            UIHelper.goCerLogin(this,LoginConfig.getAccount(this));
                            finish();
                        } else {
                            showToast(cn.oa.android.app.v3.R.string.change_certificate_failed);
                        }
                    } catch (Exception e) {
                        Logger.getLogger().d("DorreDex_changePwd" + e.getMessage());
                        showToast(e.getMessage());
                    }
                }

                break;
            }
            case cn.oa.android.app.v3.R.id.ivClearOld:// 删除旧密码
                // Emptying a field also fires its watcher, which hides the clear icon again.
                etOldPwd.setText("");
                break;
            case cn.oa.android.app.v3.R.id.ivClearNew:// 删除新密码
                etNewPwd.setText("");
                break;
            case cn.oa.android.app.v3.R.id.ivClearRepeat:// 删除重复后密码
                etRepeatPwd.setText("");
                break;
        }
    }

    @Override
    public void onFindViews() {
        hostActivity = this;

        etOldPwd = findViewById(cn.oa.android.app.v3.R.id.etOldPwd);
        etNewPwd = findViewById(cn.oa.android.app.v3.R.id.etNewPwd);
        etRepeatPwd = findViewById(cn.oa.android.app.v3.R.id.etRepeatPwd);

        btnSubmit = findViewById(R.id.btnSubmit);
        ivClearOld = findViewById(cn.oa.android.app.v3.R.id.ivClearOld);
        ivClearNew = findViewById(cn.oa.android.app.v3.R.id.ivClearNew);
        ivClearRepeat = findViewById(cn.oa.android.app.v3.R.id.ivClearRepeat);
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.v3.R.layout.activity_passwordupdate);
        // the fields are looked up here already: the watchers below are set on them
        onFindViews();

        getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.change_cert_pwd_txt);
        setLeftView(LEFT_VIEW_BACK);

    }

    @Override
    public void onSetListensers() {
        // Every clickable view routes to onClick, which tells them apart by id. The views must
        // already have been found in onSetContentView, or these calls hit null fields.
        btnSubmit.setOnClickListener(this);
        ivClearOld.setOnClickListener(this);
        ivClearNew.setOnClickListener(this);
        ivClearRepeat.setOnClickListener(this);

        // The watcher shows the clear icon while the text is non-empty and removes it from the
        // layout (GONE) when empty. The other two callbacks do nothing.
        etOldPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    ivClearOld.setVisibility(View.VISIBLE);
                } else {
                    ivClearOld.setVisibility(View.GONE);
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

        // Same rule for the new-password field and its clear icon.
        etNewPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    ivClearNew.setVisibility(View.VISIBLE);
                } else {
                    ivClearNew.setVisibility(View.GONE);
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

        // Same rule for the repeat field and its clear icon.
        etRepeatPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    ivClearRepeat.setVisibility(View.VISIBLE);
                } else {
                    ivClearRepeat.setVisibility(View.GONE);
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

    }
}
