/*
 * Decides at launch whether to show an image guide or go straight to login. onPostLoad asks the
 * server for the guide config through AfinalClient; on success the answer's resData is stored
 * through User. Both callbacks then run showGuide, which always reads the config back from User
 * rather than from the response. showGuide takes a comma-separated "images" string and a
 * "btn_data" object. If there are no images it opens login; otherwise it hands the images and an
 * inflated page to GuideContoler, styles that page's button from btn_data, and makes the button
 * record the guide as seen and open login.
 */
package cn.oa.android.app.ui.welcome;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.ui.welcome.widget.GuideContoler;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;

public class WelcomeActivity extends BaseActivity{

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onSetContentView() {
		setContentView(R.layout.activity_welcome);
	}

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListensers() {

    }

    @Override
    public void onPostLoad() {
        // The guide config is fetched first; without an answer the one saved last is used.
        AfinalClient.getInstance().getAppGuideConfig(this, AppSettings.ClientVer.currentClientVer(this),
                getAppContext().getVersion(), new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to ResultInfo, and its resData replaces the stored
                        // config before showGuide reads the config back.
                        User.setAppGuideConfig(WelcomeActivity.this, ((ResultInfo) result).getResData());
                        showGuide();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showGuide();
                    }
                });
    }

    private void showGuide() {
        String resData = User.getAppGuideConfig(this);
        N.d("resData:" + resData);
        // Both keys fall back to an empty string when absent, so a config without "images" takes
        // the login branch below.
        String images = JSONUtils.getString(resData, "images", "");
        String buttonData = JSONUtils.getString(resData, "btn_data", "");



        // The return stops the guide views from being built after login has been opened and this
        // activity finished.
        if (StringUtil.isEmpty(images)) {
            UIHelper.goLogin(this);
            finish();
            return;
        }

        GuideContoler guideContoler = new GuideContoler(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pager_four, null);
        // Example: images "a.png,b.png" split into two entries, passed together with the
        // pager_four view whose bt_login button is set up next.
        guideContoler.init(images.split(","), view);
        Button button = view.findViewById(R.id.bt_login);
            // Each property has its own default: the welcome_info string, white text and the
            // "#E8624B" background. Color.parseColor throws IllegalArgumentException on a colour
            // string it cannot parse.
            String text = JSONUtils.getString(buttonData, "text", getString(R.string.welcome_info));
            String textColor = JSONUtils.getString(buttonData, "text_color", "#FFFFFF");
            String textBgColor = JSONUtils.getString(buttonData, "text_bgcolor", "#E8624B");
            button.setText(text);
            button.setTextColor(Color.parseColor(textColor));
            button.setBackgroundColor(Color.parseColor(textBgColor));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guide is marked as shown before login opens and this activity closes.
                User.setAppGuideTo(WelcomeActivity.this, true);
                UIHelper.goLogin(WelcomeActivity.this);
                finish();
            }
        });
    }

}
