/*
 * Renders rich HTML content in a WebView for a detail field. The value is either JSON carrying
 * "content" and "isprotection", or the raw content itself. Escaped markup is decoded, and an
 * image-scaling script sized to the screen width minus 30 dp is appended before the content is
 * loaded, with a watermark when protection is on. The field's margins, if any, are then applied;
 * the content "hide" hides the view instead.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BaiduViewFactory
 */
public class BaiduViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<View>(1);


        View baiduView = LayoutInflater.from(context).inflate(R.layout.detailform_item_baiduview, null);
        WebView webView = (OaWebView) baiduView.findViewById(R.id.oaWebView);
        // Zoom, zoom controls and the wide viewport are turned off, and the single-column layout
        // with overview mode makes the page fit the view's width.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The whole value serves as the default, so a value without a "content" key is rendered as
        // it stands.
        String baiduStrs = JSONUtils.getString(field.getValue(), "content", field.getValue());
        int isprotection = JSONUtils.getInt(field.getValue(), "isprotection", 0);

        // The view is still returned when the content is "hide", but as GONE so it takes no space.
        if (!"hide".equals(baiduStrs)) {
            // When the raw value contains the escaped forms "&gt;" or "&lt;", Html.fromHtml
            // decodes the content, so that "&lt;b&gt;" becomes "<b>" before loading.
            String newStr = field.getValue().indexOf("&gt;") > 0 || field.getValue().indexOf("&lt;") > 0
                    ? Html.fromHtml(baiduStrs).toString() : baiduStrs;

            //设置百度图片间隔大小 小于屏幕
            newStr += StringUtil.getImageScaleJS(webView, ViewUtil.px2dip(context, ViewUtils.getScreenWith(context)) - 30);

            // Only an "isprotection" value of 1 passes the watermark URL; any other value passes
            // an empty string.
            StringUtil.getContentToHtml(newStr, webView, isprotection == 1 ? Tools.getWaterMarkUrl() : "");

            // Margins are applied only when the field has them, and the root's layout params are
            // then replaced with MATCH_PARENT in both directions. The cast assumes the inflated
            // root is a LinearLayout.
            Rect margin = field.getMargin();
            if (margin != null) {
                LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
                baiduView.setLayoutParams(webParams);
                LinearLayout lyBaidu = (LinearLayout) baiduView;
                lyBaidu.setOrientation(LinearLayout.VERTICAL);
            }
        } else {
            baiduView.setVisibility(View.GONE);
        }
        viewList.add(baiduView);
        return viewList;
    }
}
