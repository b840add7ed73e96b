package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Official document: the document's body in a web view. The value is the page's address (or {"url":..}), which
 * is loaded, or the document's HTML ({"content":..} or bare), which is shown; an empty value hides
 * the view.
 */
public class OfficialDocWebViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View docView = LayoutInflater.from(context).inflate(R.layout.detailform_item_baiduview, null);
		docView.setTag(R.id.key, field.getKey());
		docView.setTag(R.id.type, field.getType());
		WebView webView = (OaWebView) docView.findViewById(R.id.oaWebView);
		String value = field.getValue();
		String url = JSONUtils.getString(value, "url", value);
		if (TextUtils.isEmpty(value)) {
			docView.setVisibility(View.GONE);
		} else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			webView.loadUrl(url);
		} else {
			StringUtil.getContentToHtml(JSONUtils.getString(value, "content", value), webView, "");
		}
		views.add(docView);
		return views;
	}
}
