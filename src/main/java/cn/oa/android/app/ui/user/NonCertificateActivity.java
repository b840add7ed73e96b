/*
 * Non-certificate login entry page: it shows the client's login icon and name, and its login
 * button opens the default login screen. The other-login text opens an action sheet for changing
 * the login type. setLoginType picks two of the three login types, depending on the stored
 * login_type_flag. Choosing the type passed in as current does nothing; any other choice opens
 * that type's login screen and finishes this page.
 */
package cn.oa.android.app.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 非证书登录界面
 *
 */
public class NonCertificateActivity extends BaseActivity {

    private Button loginButton;
    private TextView oauthLoginText;
    private ImageView headImage;
    private TextView appNameText;

    @Override
    public void onFindViews() {
        loginButton = findViewById(R.id.btnLogin);
        oauthLoginText = findViewById(R.id.tvOAuthLogin);
        headImage = findViewById(R.id.ivHeadView);
        appNameText = findViewById(R.id.tvAppName);
    }

    @Override
    public void onPostLoad() {
        // Icon and name come from AppSettings.ClientVer for this context and are set after the
        // views were found in onFindViews.
        headImage.setImageResource(AppSettings.ClientVer.getLoginIcon(this));
        appNameText.setText(AppSettings.ClientVer.getClientName(this));
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_non_certificate);
    }

    @Override
    public void onSetListensers() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	UIHelper.goLogin(NonCertificateActivity.this);
            }
        });

        oauthLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The certificate label is passed as the current type, so picking the certificate
            	// entry in the sheet is ignored.
            	setLoginType(getString(cn.oa.android.app.im.R.string.login_type_cer));
            }
        });
    }

    public void setLoginType(final String value){
    	List<String> list = new ArrayList<String>();
        // If the stored flag is "certificate", the options are certificate then default;
        // otherwise, including when nothing is stored and "" is returned, they are default then
        // OAuth.
        if("certificate".equals((String)SharedPreferencesUtils.getParam(this, "login_type_flag", ""))){
        	list.add(getString(cn.oa.android.app.im.R.string.login_type_cer));
        	list.add(getString(cn.oa.android.app.im.R.string.login_type_default));
        }else{
        	list.add(getString(cn.oa.android.app.im.R.string.login_type_default));
        	list.add(getString(cn.oa.android.app.im.R.string.login_type_oauth));
        }
        // The array is final so the listener can index it; a sheet index maps straight to an entry
        // of this array.
        final String[] items = list.toArray(new String[list.size()]);
        showSheetActionDialog(items, new ActionSheet.ActionSheetListener(){

            @Override
            public void onOtherButtonClick(ActionSheet sheet, int index) {
            	// Items are compared by their displayed string, so choosing the current type
            	// returns before finish and the page stays open.
            	if(items[index].equals(value)) {
            		return;
            	}
            	if(items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_cer))){
            		// The last stored account is passed along to prefill the certificate login.
            		String last_login_user_account = LoginConfig.getAccount(NonCertificateActivity.this);
            		UIHelper.goCerLogin(NonCertificateActivity.this,last_login_user_account);
            	}else if(items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_default))){
            		UIHelper.goLogin(NonCertificateActivity.this);
            	}else if(items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_oauth))){
            		UIHelper.pushOAuthLoginActivity(NonCertificateActivity.this);
            	}
            	// Reached for any choice other than the current one, so this page closes after
            	// starting the next screen.
            	NonCertificateActivity.this.finish();
            }

            @Override
            public void onDismiss(ActionSheet sheet, boolean isCancel) {

            }
        });
    }
}
