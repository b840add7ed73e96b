/*
 * Certificate login built on LoginActivity. It reuses the login screen, records the login type in
 * shared preferences and replaces the login button's handler. The handler requires an account and
 * a certificate password, then builds an ExtDataInfo with sign. On success it stores the password
 * and calls doLoginTask with two empty texts, type "certificate" and the ExtDataInfo as JSON. sign
 * uses DorreDex with the account's .pfx file when that file exists, and otherwise
 * CertificateTools.getCertificate.
 */
package cn.oa.android.app.ui.user;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;

/**
 * 证书登录界面: the account's certificate (its .pfx under Tools.CER_DIR, else the one on the
 * secure-core device) signs a random string with the certificate password, and the account login
 * carries the signed data (intertype "certificate") in place of the account's password.
 */
public class CertificateLoginActivity extends LoginActivity {

    @Override
    public void onSetContentView() {
        super.onSetContentView();
        // Both keys are written each time this screen sets its content, recording that the
        // certificate login is in use.
        SharedPreferencesUtils.setParam(this, "login_type", "cer_login");
        SharedPreferencesUtils.setParam(this, SharedPreferencesUtils.LOGIN_TYPE_FLAG_KEY, "certificate");
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        passwordInput.setHint(R.string.home_cert_pwd);
        // The forgot-password link is hidden because the field takes the certificate's password,
        // not the account's.
        forgotPasswordView.setVisibility(View.GONE);
    }

    @Override
    public void initAccoutPoplist() {
        super.initAccoutPoplist();
        // 上次证书登录的证书密码 (changing the certificate's password clears it)
        passwordInput.setText((String) SharedPreferencesUtils.getParam(this,
                SharedPreferencesUtils.LOGIN_CERTIFICATE_PSW_KEY, ""));
    }

    @Override
    public void onClick(View v) {
        // This replaces the parent's click handling. Only tvOAuthLogin is handled here, and any
        // other view's click does nothing.
        if (v.getId() == R.id.tvOAuthLogin) {
            setLoginType(getString(R.string.login_type_cer));
        }
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        // Set after super.onSetListensers, so this listener replaces any listener the parent set
        // on the button.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String account = loginNameInput.getText().toString().trim();
                // Not trimmed, unlike the account, so spaces stay part of the certificate
                // password.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast(R.string.login_account_empty);
                    ViewUtil.editActive(loginNameInput);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.login_password_empty);
                    ViewUtil.editActive(passwordInput);
                    return;
                }
                hideInput();
                ExtDataInfo extData = sign(account, password);
                // Anything but SUCCESS stops here, before the password is stored and before any
                // login request is made.
                if (!ResultCodes.SUCCESS.equals(extData.getResultCodes())) {
                    showToast(R.string.login_cert_failed);
                    return;
                }
                // Stored only after signing succeeded. initAccoutPoplist later refills it into the
                // field.
                SharedPreferencesUtils.setParam(CertificateLoginActivity.this,
                        SharedPreferencesUtils.LOGIN_CERTIFICATE_PSW_KEY, password);
                showProgressDialog(getString(R.string.login_loadinglogin));
                doLoginTask(account, "", "", "certificate", JSONUtils.toJson(extData));
            }
        });
    }

    /** 对随机串签名: with the account's .pfx where there is one, else with the device's certificate. */
    private ExtDataInfo sign(String account, String password) {
        String pfxName = account + ".pfx";
        // The file name is the trimmed account plus ".pfx". For example, account "u01" looks for
        // CER_DIR/u01.pfx.
        if (!new File(Tools.CER_DIR, pfxName).exists()) {
            return CertificateTools.getCertificate(this, password);
        }
        ExtDataInfo extData = new ExtDataInfo();
        // The random string from genRandomString(8) is signed as it is. Its default-charset bytes
        // are sent Base64-encoded with NO_WRAP, so no line breaks end up in the JSON.
        String randomStr = CertificateTools.genRandomString(8);
        try {
            DorreDex dorreDex = new DorreDex();
            extData.setCertificate(dorreDex.certPropertity(Tools.CER_DIR, pfxName, password));
            extData.setRandomString(Base64.encodeToString(randomStr.getBytes(), Base64.NO_WRAP));
            extData.setSignature(dorreDex.signSignature(randomStr, Tools.CER_DIR, pfxName, password));
            extData.setResultCodes(ResultCodes.SUCCESS);
        } catch (Exception e) {
            // a wrong password does not open the file
            extData.setResultCodes(ResultCodes.GenerateSignature_Failed);
        }
        return extData;
    }
}
