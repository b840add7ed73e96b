/*
 * Hosts a web page inside a fragment and wires the title bar, hardware back key and a refresh
 * button to that page's browser view. Intent extras choose the fragment type, the title bar mode
 * and the starting values, and the fragment receives the same extras. Back navigation and reload
 * check whether the fragment's view is an Android WebView or an X5WebView and call the matching
 * method. A broadcast receiver, live from onCreate to onDestroy, turns connectivity broadcasts
 * into NetAvailableChangedEvent posts on the app event bus.
 */
package cn.oa.android.app.component.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.NetAvailableChangedEvent;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.X5WebViewFragment;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.NetworkView;

public class WebViewActivity extends ActivityBase {

    protected boolean showTitleBar;
    protected ImageView refreshButton;
    /**
     * Field initialisers run once the instance exists, so this always refers to the activity
     * itself and is used as the Context for views built in onPreLoad.
     */
    protected Context activityContext = this;
    protected String url;
    /**
     * Stays null until onPostLoad runs, which is why every later use checks it for null first.
     */
    protected BaseWebViewFragment webViewFragment;
    protected boolean useX5WebView;
    protected String titleBarMode;

    @Override
    public void onFindViews() {
    }

    /**
     * The filter also delivers Wi-Fi state broadcasts, but only CONNECTIVITY_ACTION is acted on;
     * the current availability is read again from PhoneTools rather than taken from the intent.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean netAvailable=PhoneTools.isNetAvailable(context);
                getAppContext().getEventBus().post(new NetAvailableChangedEvent(netAvailable));
            }
        }
    };

    /**
     * For each direct LinearLayout child of v, removes the first NetworkView found inside it. The
     * break after removeViewAt stops the inner scan, so the shifted indexes are never read, and at
     * most one view goes per LinearLayout.
     */
    private void removeNetworkTips() {
        for (int i = 0; i < v.getChildCount(); i++) {
            View childAt = v.getChildAt(i);
            if (!(childAt instanceof LinearLayout))
                continue;
            LinearLayout child = (LinearLayout) childAt;

            for (int j = 0; j < child.getChildCount(); j++) {
                View c = child.getChildAt(j);
                if (c instanceof NetworkView) {
                    Log.i("NetworkView is at :" + i);
                    child.removeViewAt(j);
                    break;
                }
            }
        }
    }

    public BaseWebViewFragment getWebViewFragment() {

        return webViewFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareUtil sees the result first, before the web fragment.
        ShareUtil.onActivityResult(this, requestCode, resultCode, data);
        // the page's pickers are started by this screen: their answers go on to the page
        if (webViewFragment != null) webViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is read before super.onCreate, so it is already set when the base class's
        // creation steps run.
        titleBarMode = getIntent().getStringExtra("web_set_title_bar");
        super.onCreate(savedInstanceState);
        if ("hide".equalsIgnoreCase(titleBarMode)) {
            // The title bar is hidden 50 ms later through a posted Runnable rather than right
            // away; any value other than "hide" (case-insensitive) leaves it shown.
            getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTitleBar().setVisibility(View.GONE);
                }

            }, 50);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the activity.
        registerReceiver(networkReceiver, intentFilter);
        removeNetworkTips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first steps through the page history, trying the Android WebView type and then
            // the X5WebView type. The key press is passed to the default handling only when
            // neither type can go back or no fragment exists yet.
            if (webViewFragment != null && webViewFragment.getWebView() instanceof WebView && ((WebView) webViewFragment.getWebView()).canGoBack()) {
                ((WebView) webViewFragment.getWebView()).goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }

            if (webViewFragment != null && webViewFragment.getWebView() instanceof X5WebView && ((X5WebView) webViewFragment.getWebView()).canGoBack()) {
                ((X5WebView) webViewFragment.getWebView()).goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostLoad() {
        // The "web_view_x5" extra defaults to true, so the X5 fragment is used unless the caller
        // passes false. Both fragments receive the full intent extras.
        if (useX5WebView)
            webViewFragment = FragmentBase.newInstance(this, X5WebViewFragment.class, getIntent().getExtras());
        else
            webViewFragment = FragmentBase.newInstance(this, BaseWebViewFragment.class, getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.layparent, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPreLoad() {
        // A missing "url" extra leaves url null, while "web_title" defaults to true.
        url = getIntent().getStringExtra("url");
        showTitleBar = getIntent().getBooleanExtra("web_title", true);
        useX5WebView = getIntent().getBooleanExtra("web_view_x5", true);

        // The refresh button is created here because onSetListensers dereferences refreshButton,
        // so this method must run before it. The button is centred vertically, has a 50 px right
        // margin, and takes its background from the theme's headRightSynSelector attribute.
        refreshButton = new ImageView(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 50, 0);
        refreshButton.setLayoutParams(layoutParams);
        TypedValue selectorResId = new TypedValue();
        activityContext.getTheme().resolveAttribute(R.attr.headRightSynSelector, selectorResId, true);
        refreshButton.setBackgroundResource(selectorResId.resourceId);

        setRightView(refreshButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is forced only when the app's MY_APP_VER metadata equals one of the two listed
        // values and the orientation is not already landscape. The check is repeated on every
        // resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && (
                ("5014".equals(AppData.getMetaDataValue(this, "MY_APP_VER", ""))) || "5013".equals(AppData.getMetaDataValue(this, "MY_APP_VER", "")))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_webview);
        getTitleBar().setTitleText("");
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        // The logo follows the same rule as the back key: go back in the page history if the view
        // can, otherwise close the activity.
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewFragment != null && webViewFragment.getWebView() instanceof WebView && ((WebView) webViewFragment.getWebView()).canGoBack()) {
                    ((WebView) webViewFragment.getWebView()).goBack(); // goBack()表示返回WebView的上一页面
                } else if (webViewFragment != null && webViewFragment.getWebView() instanceof X5WebView && ((X5WebView) webViewFragment.getWebView()).canGoBack()) {
                    ((X5WebView) webViewFragment.getWebView()).goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the fragment exists and has created its view; otherwise it
                // reloads whichever of the two view types is present.
                if (webViewFragment == null || webViewFragment.getWebView() == null)
                    return;
                if (webViewFragment.getWebView() instanceof WebView)
                    ((WebView) webViewFragment.getWebView()).reload();
                else if (webViewFragment.getWebView() instanceof X5WebView) ((X5WebView) webViewFragment.getWebView()).reload();
            }
        });
    }

}
