/*
 * Inflates a progress row for a detail form field. parseProgress turns the value into a whole
 * number and never throws on bad input. getViewsFromJson clamps that number and writes it to both
 * the bar and the percentage text, so the two always agree.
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
 * Project completion: the label, a bar and the percentage. The value is the percentage, bare ("40") or as
 * {"progress":40}; it is kept within 0 to 100.
 */
public class ProgressBarViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View row = LayoutInflater.from(context).inflate(R.layout.detailform_item_progress, null);
		row.setTag(R.id.key, field.getKey());
		row.setTag(R.id.type, field.getType());
		((TextView) row.findViewById(R.id.tvLabel)).setText(field.getLabel());
		// The clamp runs after parsing, so a raw "150" shows as 100 and "-20" shows as 0.
		int progress = Math.max(0, Math.min(100, parseProgress(field.getValue())));
		((ProgressBar) row.findViewById(R.id.progressBar)).setProgress(progress);
		((TextView) row.findViewById(R.id.tvContent)).setText(progress + "%");
		views.add(row);
		return views;
	}

	static int parseProgress(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		String v = value.trim();
		// After trimming, a value that starts with "{" is read as JSON, and a missing "progress"
		// key gives 0.
		if (v.startsWith("{")) {
			return JSONUtils.getInt(v, "progress", 0);
		}
		try {
			// Strips "%" and then rounds. For example, " 40.5% " becomes 40.5 and rounds to 41,
			// while "abc" throws NumberFormatException and falls through to 0.
			return (int) Math.round(Double.parseDouble(v.replace("%", "")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
