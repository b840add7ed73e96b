package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;

/**
 * Keeps a field's value equal to what the user types: after each change the text of the watched
 * edit box is written to the field named by the box's R.id.key tag, in the given step of the form
 * that the screen holds.
 */
public class GenericTextWatcher implements TextWatcher {

	private final String stepName;
	private final View view;

	public GenericTextWatcher(String stepName, View view) {
		this.stepName = stepName;
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (!(view instanceof EditText)) {
			return;
		}
		Object key = view.getTag(R.id.key);
		JsonApi api = findJsonApi(view.getContext());
		if (!(key instanceof String) || api == null) {
			return;
		}
		JsonFormInfo form = api.getJsonFormInfo();
		StepInfo step = form == null ? null : form.getSteps().get(stepName);
		FieldInfo field = step == null ? null : step.getField((String) key);
		if (field != null) {
			field.setValue(editable.toString());
		}
	}

	static JsonApi findJsonApi(Context context) {
		while (context != null) {
			if (context instanceof JsonApi) {
				return (JsonApi) context;
			}
			context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
		}
		return null;
	}
}
