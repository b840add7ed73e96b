/*
 * Renders a field's rich-text content into a web-view row. The content and an isprotection flag
 * are read from the field value through JSONUtils, and a watermark URL is chosen when the flag is
 * 1. Escaped markup is unescaped once, and the text, the web view and the watermark location are
 * then handed to a shared StringUtil helper that does the rendering.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分行标签
 */
public class MeetingContentFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value, final Context context, FieldInfo field,
                                       CommonListener commonListener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        View itemView = LayoutInflater.from(context).inflate(R.layout.detailform_item_meeting_content, null);

        OaWebView tvContent = (OaWebView) itemView.findViewById(R.id.tvContent);
        String data = JSONUtils.getString(field.getValue(), "content", field.getValue());
        // Empty content hides the row, but the steps below still run and render into it.
        if (StringUtil.isEmpty(data)) {
            itemView.setVisibility(View.GONE);
        }
        String urlLocation = "";
        int isprotection = JSONUtils.getInt(field.getValue(), "isprotection", 0);
        // Only a value of exactly 1 selects the watermark URL; any other value leaves urlLocation
        // as the empty string.
        if (isprotection == 1) {
            urlLocation = Tools.getWaterMarkUrl();
        }
        String content = data;
        // Escaped markup is unescaped once, so "x&lt;p&gt;" becomes "x<p>". A match only at index
        // 0 doesn't count.
        if (data.indexOf("&gt;") > 0 || data.indexOf("&lt;") > 0) {
            content = Html.fromHtml(data).toString();
        }
        // The watermark location passed here is empty whenever the content is not protected.
        cn.oa.android.support.app.util.StringUtil.getContentToHtml(content, tvContent, urlLocation);

        views.add(itemView);
        return views;
    }

}
