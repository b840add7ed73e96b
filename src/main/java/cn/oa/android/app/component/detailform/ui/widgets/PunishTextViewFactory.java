/*
 * Inflates a text row for a penalty field and fills its title and value. The value is always drawn
 * in the form_warning colour. An empty label hides only the title, while an empty value hides the
 * whole row.
 */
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
 * Penalty note: the label over the text of a penalty, set off in the warning colour. An empty value
 * hides the row.
 */
public class PunishTextViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View row = LayoutInflater.from(context).inflate(R.layout.detailform_item_text, null);
		row.setTag(R.id.key, field.getKey());
		row.setTag(R.id.type, field.getType());
		TextView title = (TextView) row.findViewById(R.id.tvTitle);
		title.setText(field.getLabel());
		// The title is hidden on its own, so a field with no label still shows its value.
		title.setVisibility(TextUtils.isEmpty(field.getLabel()) ? View.GONE : View.VISIBLE);
		TextView value = (TextView) row.findViewById(R.id.tvValue);
		value.setText(field.getValue());
		value.setTextColor(context.getResources().getColor(R.color.form_warning));
		// The text and colour are set before this check, and a hidden row is still returned with
		// its key and type tags.
		if (TextUtils.isEmpty(field.getValue())) {
			row.setVisibility(View.GONE);
		}
		views.add(row);
		return views;
	}
}
