/*
 * Web view fragment for the investment pages. onPreLoad builds the start URL into mUrl, either
 * from the APP_HOME_H5_URL meta-data with a timestamp parameter or from the common API base plus a
 * page path and request data. onPostLoad registers a "portal" JavaScript bridge. Through that
 * bridge the page calls clickedColumn with a relative path, which is opened in a new web view
 * activity under the common API base.
 */
package cn.oa.android.app.ui.home;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * 招商H5
 */
public class InvestFragment extends BaseWebViewFragment {
    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // The h5src parameter goes into the request data, which is only appended in the fallback
        // branch below.
        AjaxParams ajaxParams = ApiClient.getInstance().getAjaxParams();
        ajaxParams.put("h5src", "10171001");
        String jsonReqData = ApiClient.getInstance().buildReqData(ajaxParams).toString();
        StringBuilder url = new StringBuilder();
        // Read from manifest meta-data; an empty default selects the fallback URL.
        String h5HomeUrl = AppSettings.getMetaDataValue(getContext(), "APP_HOME_H5_URL", "");
        if(!StringUtil.isEmpty(h5HomeUrl)) {
            // H5 app builds resolve the page against the enterprise API from LoginConfig; other
            // builds use the default base.
            if(AppSettings.ClientVer.isH5App(getContext())) {
                url.append(ApiClient.getInstance().fullComUrl(LoginConfig.getEnterpriseAPI(getContext()), h5HomeUrl));
            } else {
                url.append(ApiClient.getInstance().fullComUrl(h5HomeUrl));
            }
            // The timestamp goes after "&" if the URL already has a query and after "?" otherwise;
            // e.g. "page?a=1" becomes "page?a=1&t=<millis>".
            if(h5HomeUrl.contains("?"))
                url.append("&t=" + DateUtil.currentTimeMillis());
            else
                url.append("?t=" + DateUtil.currentTimeMillis());
        } else {
            url.append(ApiClient.getInstance().getComApiUrl());
            // Client version "2016" uses the region portal page; every other version uses the
            // invest page. The path ends in "?", so the request data follows directly as the
            // query.
            if("2016".equals(AppSettings.ClientVer.currentClientVer(getContext()))) {
                url.append("html/regionportal/page/index?");
            } else {
                url.append("html/invest/page/index?");
            }
            url.append(jsonReqData);
        }
        Logger.getLogger().d("InvestFragment_url" + url.toString());
        mUrl = url.toString();
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // The bridge is only added when the view really is a WebView, which makes the cast safe to
        // perform.
        if(getWebView() instanceof WebView) {
            ((WebView) getWebView()).addJavascriptInterface(new ClickedColumn(), "portal");
        }
    }

    private final class ClickedColumn extends BaseInfo {
        @JavascriptInterface
        public void clickedColumn(String url) {
            String requestUrl = url;
            // A single leading slash is dropped before the path is appended to the API base; e.g.
            // "/html/x" becomes "html/x".
            if (url.indexOf("/") == 0) {
                requestUrl = url.substring(1, url.length());
            }
            StringBuilder finalUrl = new StringBuilder();
            finalUrl.append(ApiClient.getInstance().getComApiUrl());
            finalUrl.append(requestUrl);
            Logger.getLogger().d("InvestFragment_url--" + finalUrl.toString());
            // Opens the built URL in a separate web view activity; both flags are passed as false.
            UIHelper.pushInvestWebviewActivity(getActivity(), finalUrl.toString(), false, false);
        }
    }
}
