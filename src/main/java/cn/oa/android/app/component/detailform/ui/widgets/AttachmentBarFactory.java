/*
 * Inflates an attachment bar for a field and tags it with the field's key and type. The bar is
 * shown only when the value parses into at least one attachment, and it is then labelled with the
 * attachment count. Clicks on the bar go to the supplied listener.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName AttachmentBarFactory
 */
public class AttachmentBarFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String layoutType, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attachmentbar, null);
        view.setTag(R.id.key, field.getKey());
        view.setTag(R.id.type, field.getType());

        // Hidden by default, and it stays hidden for an empty value, unparseable JSON or zero
        // parsed attachments.
        view.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(field.getValue())) {
            try {
                JSONArray jsn = new JSONArray(field.getValue());
                GroupParser parser = new GroupParser(new AttachmentParser());
                // A GroupParser wrapping an AttachmentParser turns the array into a group; for
                // example, two parsed entries give the label "查看2附件".
                ArrayList group = parser.parse(jsn);
                // 显示详情附件
                if (group != null && group.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                    TextView tvText = (TextView) view.findViewById(R.id.tvText);
                    tvText.setText("查看" + group.size() + "附件");
                }

            } catch (JSONException e) {
                // A JSON error is only printed, so the bar stays hidden but is still returned.
                e.printStackTrace();
            }
        }

        // The listener is attached even when the bar is hidden.
        view.setOnClickListener(listener);

        viewList.add(view);
        return viewList;
    }

}
