/*
 * Builds one read-only detail row that shows a field's label and its value as plain text, and
 * returns it as a one-element list.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本框
 */
public class DetailTextViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo field, CommonListener commonListener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        View itemView = LayoutInflater.from(context).inflate(R.layout.detailform_item_text, null);
        // 标签
        final TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        final TextView tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        // An empty label hides only the title view, and its text is still set on the next line.
        if (StringUtil.isEmpty(field.getLabel())) {
            tvTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(field.getLabel());
        // A value of exactly "hide" hides the whole row, yet the value text is still written into
        // it.
        if ("hide".equals(field.getValue())) {
            itemView.setVisibility(View.GONE);
        }
        tvValue.setText(field.getValue());
        views.add(itemView);

        return views;
    }

}
