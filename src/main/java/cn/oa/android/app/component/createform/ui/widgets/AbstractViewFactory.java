/*
 * Builds the single view for a summary text field: a titled edit box capped at 100 characters,
 * tagged with the field's key and type and wired to the form's validators and change watcher. In
 * editable mode the title shows the label and the box holds the value and the hint. Otherwise the
 * title shows the value and the box shows the label, and the box is then disabled or hidden. The
 * static validate turns the edit text's own check into a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AbstractViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> views = new ArrayList<View>(1);
		View view = LayoutInflater.from(context).inflate(R.layout.edit_text_for_abstract, null);
		MaterialEditText editText = (MaterialEditText) view.findViewById(R.id.abstract_edit_text);
		TextView formTitle = (TextView) view.findViewById(R.id.form_title);
		// One variable serves as both the length filter and the validator's upper bound, so the
		// two limits stay equal.
		int maxLength = 100;
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		view.setTag(R.id.is_quick, field.getIs_quick());
		view.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		// A newly generated id keeps several instances of this field from clashing in one view
		// hierarchy.
		editText.setId(ViewUtils.generateViewId());
		editText.setTag(R.id.key, field.getKey());
		editText.setTag(R.id.type, field.getType());
		FormUtils.addValidators(editText, field, 0, maxLength);
		editText.addTextChangedListener(new GenericTextWatcher(parentKey, editText));
		if (field.getIs_edit()) {
			formTitle.setText(field.getLabel());
			if (!TextUtils.isEmpty(field.getValue())) {
				editText.setText(field.getValue());
			}
			editText.setHint(field.getHint());
		} else {
			formTitle.setText(field.getValue());
			editText.setText(field.getLabel());
		}
		// Read-only: a non-empty label shows as disabled text, and an empty one hides the box so
		// only the title is left.
		if (!field.getIs_edit()) {
			if (!TextUtils.isEmpty(field.getLabel())) {
				editText.setEnabled(false);
			} else {
				editText.setVisibility(View.GONE);
			}
		}
		views.add(view);
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	/**
	 * On failure the message is the error text the edit text's validators set; on success the
	 * message is null.
	 */
	public static ValidationStatus validate(MaterialEditText editText) {
		if (!editText.validate()) {
			return new ValidationStatus(false, editText.getError().toString());
		}

		return new ValidationStatus(true, null);
	}

}
