/*
 * Builds an auto-number field as a single AutoNumLay whose inner text field carries the field's
 * key and type. A checkbox on the layout switches the number on or off. When checked, the required
 * rule's value becomes "true", validators with bounds 0 and 20 are attached, and the current text
 * is copied into FieldInfo. When unchecked, the rule becomes "false", validators are cleared, and
 * both the text and the stored value are emptied. Two text watchers follow every edit, and the
 * second writes the text back into FieldInfo.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.AutoNumLay;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动编号控件
 *
 */
public class AutoNumViewFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(final String functionId, final Context context, final FieldInfo info, CommonListener currentListener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);

		final AutoNumLay view = new AutoNumLay(context, info);
		// Captured once at build time. A null rule means the field is optional, and the checkbox
		// then only toggles the text and the stored value.
		final ValidInfo required = info.getV_required();
		view.setId(ViewUtils.generateViewId());
		view.setTag(R.id.parentKey, info.getKey());
		view.getEtText().setTag(R.id.key, info.getKey());
		view.getEtText().setTag(R.id.type, info.getType());

		view.setCheckedListener(new AutoNumLay.OnAutoNumLayCheckedListener() {

			@Override
			public void onCheckChanged(boolean isChecked, View filler) {
				if (null != required) {
					// The rule is changed in place and stored back, so the FieldInfo records the
					// checkbox state as the string "true" or "false".
					required.setValue(String.valueOf(isChecked));
					info.setV_required(required);
				}
				if (isChecked) {
					if (null != required ) {
						FormUtils.addValidators(view.getEtText(), info, 0, 20);
					}
					info.setValue(view.getEtText().getText().toString());
				} else {
					if (null != required ) {
						view.getEtText().clearValidators();
					}
					// Clearing the text also fires the afterTextChanged watcher below. That
					// watcher already stores ""; the explicit setValue keeps the value empty in
					// any case.
					view.getEtText().setText("");
					info.setValue("");
				}
			}
		});
		// The initial value is set before either watcher is attached, so loading it triggers
		// neither of them.
		if (!TextUtils.isEmpty(info.getValue())) {
			view.getEtText().setText(info.getValue());
		}
		view.getEtText().addTextChangedListener(new GenericTextWatcher(functionId, view.getEtText()));
		view.getEtText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps FieldInfo's value equal to the visible text after every edit.
				info.setValue(s.toString());
			}
		});
		views.add(view);
		return views;
	}

}
