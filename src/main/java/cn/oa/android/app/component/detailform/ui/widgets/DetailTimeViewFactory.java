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
 * 时间控件
 *
 */
public class DetailTimeViewFactory extends FormDetailWidgetFactoryBase {

    /**
     * Uses the same row layout as the text widget, with a second value line for date ranges.
     */
    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo field,
                                       CommonListener commonListener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        View itemView = LayoutInflater.from(context).inflate(R.layout.detailform_item_text, null);
        // 标签
        final TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        final TextView tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        final TextView tvValue2 = (TextView) itemView.findViewById(R.id.tvValue2);
        if (StringUtil.isEmpty(field.getLabel())) {
            tvTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(field.getLabel());
        if ("hide".equals(field.getValue())) {
            itemView.setVisibility(View.GONE);
        }
        // The second line is made visible only when the value is a range.
        // A range such as "A至B" is split at "至". The first line shows "A至" with the separator
        // kept, and the second shows "B". Without "至", the first line shows the whole value.
        if (field.getValue() != null && field.getValue().contains("至")) {
            tvValue2.setVisibility(View.VISIBLE);
            String[] lastDate = field.getValue().split("至", -1);
            tvValue.setText(lastDate[0] + "至");
            tvValue2.setText(lastDate[1]);
        } else {
            tvValue2.setVisibility(View.GONE);
            tvValue.setText(field.getValue());
        }
        views.add(itemView);

        return views;
    }
}
