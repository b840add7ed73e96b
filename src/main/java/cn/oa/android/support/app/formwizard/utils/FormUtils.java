package cn.oa.android.support.app.formwizard.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.Validatable;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.validators.LengthValidator;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import java.util.Map;

/** Helpers the form widgets share: their checks, layout params and lines, prefilled values. */
public class FormUtils {

	/**
	 * Adds the field's required check when its v_required rule is on. The message is the rule's
	 * err, or "<label>不能为空".
	 */
	public static void addValidators(Validatable view, FieldInfo field) {
		ValidInfo required = field.getV_required();
		if (required != null && required.isOn()) {
			String msg = required.getErr();
			if (TextUtils.isEmpty(msg)) {
				msg = context(view).getString(R.string.create_form_value_empty, plainLabel(field));
			}
			view.addValidator(new RequiredValidator(msg));
		}
	}

	/**
	 * Adds the required check and a check that a filled-in text has min to max characters.
	 */
	public static void addValidators(Validatable view, FieldInfo field, int min, int max) {
		addValidators(view, field);
		Context context = context(view);
		String msg = min > 0 ? context.getString(R.string.form_length_between, plainLabel(field), min, max)
				: context.getString(R.string.form_length_max, plainLabel(field), max);
		view.addValidator(new LengthValidator(msg, min, max));
	}

	private static Context context(Validatable view) {
		return ((View) view).getContext();
	}

	private static String plainLabel(FieldInfo field) {
		return TextUtils.isEmpty(field.getLabel()) ? "" : Html.fromHtml(field.getLabel()).toString().trim();
	}

	public static LinearLayout.LayoutParams getLayoutParams(int width, int height, int left, int top, int right,
			int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	/** A one-pixel line across the form in the given colour, indented by margin on both sides. */
	public static View getLineView(Context context, int margin, int color) {
		View line = new View(context);
		line.setLayoutParams(getLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, margin, 0, margin, 0));
		line.setBackgroundColor(color);
		return line;
	}

	/**
	 * Fills the fields of the named step (of every step when stepName is empty) with the values
	 * given under their keys; fields without a given value keep theirs.
	 */
	public static JsonFormInfo addToJsonFormInfo(JsonFormInfo form, String stepName, Map<String, String> values) {
		if (form == null || values == null) {
			return form;
		}
		for (Map.Entry<String, StepInfo> entry : form.getSteps().entrySet()) {
			if (!TextUtils.isEmpty(stepName) && !stepName.equals(entry.getKey())) {
				continue;
			}
			if (entry.getValue().getFields() == null) {
				continue;
			}
			for (FieldInfo field : entry.getValue().getFields()) {
				if (field != null && field.getKey() != null && values.containsKey(field.getKey())) {
					field.setValue(values.get(field.getKey()));
				}
			}
		}
		return form;
	}
}
