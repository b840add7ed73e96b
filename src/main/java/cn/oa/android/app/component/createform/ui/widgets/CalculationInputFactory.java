/*
 * Builds a numeric input field backed by a CalculateLay, which receives the item detail and the
 * field key. The layout and its inner text field are tagged with the key and type, and the field
 * accepts only number input. Validators with bounds 0 and 100 are attached, and a
 * GenericTextWatcher tied to functionId follows edits. The static validate helper turns a
 * MaterialEditText's validation result into a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.CalculateLay;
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

public class CalculationInputFactory implements FormWidgetFactory {

	/**
	 * Returns a failing status with the field's error text, or a passing status with a null
	 * message. The error text is read only after validate() has returned false.
	 */
	public static ValidationStatus validate(MaterialEditText editText) {
		if (!editText.validate()) {
			return new ValidationStatus(false, editText.getError().toString());
		} else {
			return new ValidationStatus(true, null);
		}
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String functionId, final Context context, final FieldInfo property, final CommonListener onChange) throws Exception {

		// Defaults to an empty string, so CalculateLay never receives a null item detail.
		String item_detail = "";
		if (!TextUtils.isEmpty(property.getItem_detail())) {
			item_detail = property.getItem_detail();
		}

		final CalculateLay lay = new CalculateLay(context, item_detail, property.getKey());
		lay.setTag(R.id.key, property.getKey());
		lay.setTag(R.id.type, property.getType());
		lay.setTag(R.id.parentKey, property.getKey());
		List<View> views = new ArrayList<View>(1);

		lay.getEtText().setId(ViewUtils.generateViewId());
		lay.getEtText().setTag(R.id.key, property.getKey());
		lay.getEtText().setTag(R.id.type, property.getType());
		lay.setVisibility(property.getIs_quick() ? View.VISIBLE : View.GONE);
		// The default hint applies only in edit mode. A read-only field with no hint keeps its own
		// empty or null hint.
		if (TextUtils.isEmpty(property.getHint())&&property.getIs_edit()) {
			lay.getEtText().setHint("请填写");
		} else {
			lay.getEtText().setHint(property.getHint());
		}
		lay.getTvLabel().setText(property.getLabel());
		// Number input restricts the keyboard; the validators below check the entered text.
		lay.getEtText().setInputType(InputType.TYPE_CLASS_NUMBER);
		FormUtils.addValidators(lay.getEtText(), property, 0, 100);

		lay.getEtText().addTextChangedListener(new GenericTextWatcher(functionId, lay.getEtText()));
		views.add(lay);
		return views;
	}
}
