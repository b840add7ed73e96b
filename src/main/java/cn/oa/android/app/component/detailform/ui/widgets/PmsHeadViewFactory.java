/*
 * Inflates a project head for a detail form field and fills it from three keys of the field's JSON
 * value. Each key is read with its own default, so a missing key gives the label as the title, a
 * hidden state line or 0%.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Project header: a project's name, its state line and its completion, from a value
 * {"title":..,"state":..,"progress":..}. Without a title the label is shown.
 */
public class PmsHeadViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View head = LayoutInflater.from(context).inflate(R.layout.detailform_item_pms_head, null);
		head.setTag(R.id.key, field.getKey());
		head.setTag(R.id.type, field.getType());
		String value = field.getValue();
		// The empty default is what lets a missing or empty title fall back to the field's label.
		String title = JSONUtils.getString(value, "title", "");
		((TextView) head.findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(title) ? field.getLabel() : title);
		TextView state = (TextView) head.findViewById(R.id.tvState);
		String stateText = JSONUtils.getString(value, "state", "");
		state.setText(stateText);
		// GONE rather than INVISIBLE, so an empty state line takes no space in the head.
		state.setVisibility(TextUtils.isEmpty(stateText) ? View.GONE : View.VISIBLE);
		// The value is clamped before it is used, so the bar and the text show the same number.
		// For example, 130 shows as 100% and -5 shows as 0%.
		int progress = Math.max(0, Math.min(100, JSONUtils.getInt(value, "progress", 0)));
		((ProgressBar) head.findViewById(R.id.progressBar)).setProgress(progress);
		((TextView) head.findViewById(R.id.tvContent)).setText(progress + "%");
		views.add(head);
		return views;
	}
}
