/*
 * Shows an About screen with the app version and logo, and lets the user check for a newer
 * version, open the update log or feedback screens, or call the service line. Clicks on four views
 * go to one onClick switch. The check-update row sets a flag, then starts an asynchronous request.
 * Its callback shows and dismisses a loading dialog, records the check time, and either opens a
 * screen with the returned URL or reports that the app is current.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.view.ioc.BaseIocView;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = AboutActivity.class.getSimpleName();

    @BaseIocView(id = R.id.tvVer)
    private TextView versionText; // 版本号
    @BaseIocView(id = R.id.layCheckUpdate)
    private RelativeLayout checkUpdateLayout; // 检查新版本
    @BaseIocView(id = R.id.tvNewVer)
    private TextView newVersionText; // 最新版本号
    @BaseIocView(id = R.id.btnRedPoint)
    private Button redPointButton; // 新版本红点
    @BaseIocView(id = R.id.layUpdateLog)
    private RelativeLayout updateLogLayout; // 更新日志
    @BaseIocView(id = R.id.layFeedback)
    private RelativeLayout feedbackLayout; // 意见反馈
    @BaseIocView(id = R.id.tvServerCall)
    private TextView serverCallText; // 客服热线
    @BaseIocView(id = cn.oa.android.app.im.R.id.ivLogo)
    private ImageView logoImage;

    private Activity activity = this;

    /**
     * In the shown code only the check-update click sets this to true, and onFailure shows the
     * latest-version toast only when it is true, so a failed check that no click started stays
     * silent.
     */
    private boolean updateRequested = false;

    /**
     * Sends the installed version name, the client type and a fixed "1" to checkUpdate; every
     * visible result is handled in the callback below.
     */
    private void checkVersionUpdate() {

        LoginConfig.getEnterpriseNo(activity);

        String ver = PhoneTools.getVersionName(activity);

        AfinalClient.getInstance().checkUpdate(ver,
                getAppContext().getClientType(), "1", new HttpCallBack() {
                    @Override
                    public void onFailure(final Throwable t) {
                        dismissLoadDialog();
                        if (updateRequested) {
                            showToast(R.string.latest_version);
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoadDialog(0);
                        logger.i("update", "检查更新");
                    }

                    @Override
                    public void onSuccess(final Object o) {
                        dismissLoadDialog();
                        // Stores the epoch milliseconds as a decimal string under the last-check
                        // key on every success, before the result is inspected, so the time is
                        // saved whether or not an update exists.
                        PreferenceModel
                                .getInstance()
                                .setValue(AppData.getLastCheckUpdateTimeKey(),
                                        System.currentTimeMillis() + "");

                        // The cast expects the success payload to be an UpdateResultInfo; any
                        // other type would throw here.
                        final UpdateResultInfo ui = (UpdateResultInfo) o;

                        // A non-empty URL counts as an available update, so a URL of "x" opens the
                        // tips activity with "x" and false, while a null or empty URL shows the
                        // latest-version toast.
                        if (!StringUtil.isEmpty(ui.getUrl())) {
                            UIHelper.pushAuthenticationTipsActivity(
                                    AboutActivity.this.activity, ui.getUrl(),
                                    false);
                        } else {
                            showToast(R.string.latest_version);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        logger.i(TAG, "onClick:" + v.getId());
        // Each case matches a view registered in onSetListensers; any other id reaches default and
        // does nothing.
        switch (v.getId()) {
        case R.id.layCheckUpdate:
            updateRequested = true;
            checkVersionUpdate();
            break;

        case R.id.layUpdateLog:
            UIHelper.pushUpdateLogActivity(this);

            break;

        case R.id.layFeedback:
            UIHelper.pushFeedBackActivity(this);
            break;

        case R.id.tvServerCall:
            UIHelper.callServerPhone(getAppContext());
            break;

        default:
            break;
        }
    }

    @Override
    public void onFindViews() {
        // The logo depends on the client version setting rather than on a fixed resource.
        logoImage.setImageResource(AppSettings.ClientVer
                .getLoginIcon(activity));
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText(R.string.slidingmenu_about);
        // Fills the version format string with the version reported by the app context.
        versionText.setText(String.format(getString(R.string.version),
                getAppContext().getVersion()));

        Tools.setTitleBg(this, getTitleBar());
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_about);
        setLeftView(LEFT_VIEW_BACK);
    }

    @Override
    public void onSetListensers() {
        // Only these four views get this activity as listener, so the red-point button and the
        // new-version text never reach onClick.
        checkUpdateLayout.setOnClickListener(this);
        updateLogLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        serverCallText.setOnClickListener(this);
    }

}
