package cn.oa.android.app.component.ui;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.OfficialDocumentWebEvent;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ui.webview.OfficialDocumentWebViewFragment;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * Official document detail: an official document's page (the "url" extra) with the document functions of its
 * page (open, download, edit in WPS); the page's approve link opens in a web screen. The screen of
 * the official documents' detail action (UIHelper.goCaseDetailActivity).
 */
public class OfficialDocumentActivity extends WebViewActivity {

    @Override
    public void onPostLoad() {
        webViewFragment = FragmentBase.newInstance(this, OfficialDocumentWebViewFragment.class, getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.layparent, webViewFragment).commitAllowingStateLoss();
    }

    public void onEventMainThread(OfficialDocumentWebEvent event) {
        UIHelper.pushWebViewActivity(this, event.url);
    }
}
