/*
 * Builds the single row of an edit_text field by inflating the label-and-box layout and tagging
 * the row and box so the form page can find them by parentKey and key. It then fills the box from
 * the field's value, hint, lines and edit flag, and adds the length filter and checks before the
 * text watcher.
 */
package cn.oa.android.support.app.formwizard.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain "edit_text" field: a label and an edit box whose text is the field's value, with the
 * required check and, when max_count is set, a length check.
 */
public class EditTextFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		View row = LayoutInflater.from(context).inflate(R.layout.form_item_edit_text, null);
		row.setTag(R.id.parentKey, field.getKey());
		// Fields that are not quick start hidden, and the is_quick tag lets the expand view show
		// them later.
		row.setTag(R.id.is_quick, field.getIs_quick());
		row.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.tvLabel)).setText(field.getLabel());
		// The necessary mark shows whenever a v_required rule is present, whether it is on or off.
		row.findViewById(R.id.tvNecessary).setVisibility(field.getV_required() == null ? View.GONE : View.VISIBLE);

		MaterialEditText editText = row.findViewById(R.id.etText);
		// Every inflated row carries the same etText id, so each box gets its own generated id.
		editText.setId(ViewUtils.generateViewId());
		editText.setTag(R.id.key, field.getKey());
		editText.setTag(R.id.type, field.getType());
		editText.setHint(field.getHint());
		// An empty value leaves the box blank so the hint shows.
		if (!TextUtils.isEmpty(field.getValue())) {
			editText.setText(field.getValue());
		}
		if (field.getLines() > 1) {
			editText.setLines(field.getLines());
		}
		editText.setEnabled(field.getIs_edit());
		// With max_count 50 the filter stops input past 50 characters, and the length check, built
		// with min 0, takes its message from form_length_max.
		if (field.getMax_count() > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getMax_count()) });
			FormUtils.addValidators(editText, field, 0, field.getMax_count());
		} else {
			FormUtils.addValidators(editText, field);
		}
		editText.addTextChangedListener(new GenericTextWatcher(stepName, editText));

		List<View> views = new ArrayList<View>(1);
		views.add(row);
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		return 0;
	}
}
