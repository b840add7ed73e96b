package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting time row: the label and the meeting's time. A value "start☉end", as the date section fields
 * store it, shows as "start 至 end"; an empty value hides the row.
 */
public class MeetingTimeFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View row = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
		row.setTag(R.id.key, field.getKey());
		row.setTag(R.id.type, field.getType());
		((TextView) row.findViewById(R.id.tvLabel)).setText(field.getLabel());
		String value = field.getValue();
		if (TextUtils.isEmpty(value)) {
			row.setVisibility(View.GONE);
		} else {
			String[] times = value.split("\u2609");
			String text = times.length >= 2 ? times[0] + " " + context.getString(R.string.form_time_to) + " " + times[1]
					: times[0];
			((TextView) row.findViewById(R.id.tvContent)).setText(text);
		}
		views.add(row);
		return views;
	}
}
