package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.support.app.formwizard.validators.Validator;

/**
 * A text line of a form field that is filled by a picker (members, dates, categories, attachments), with the same checks as MaterialEditText: the text shown is what the required check looks at.
 */
public class MaterialTextView extends TextView implements Validatable {

	private ValidatorList validators;

	public MaterialTextView(Context context) {
		super(context);
		init();
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		validators = new ValidatorList(this);
		addTextChangedListener(validators);
	}

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	public void clearValidators() {
		validators.clear();
	}

	public boolean hasValidators() {
		return validators.hasValidators();
	}

	/** Whether each text change runs the checks again (on by default). */
	public void setAutoValidate(boolean autoValidate) {
		validators.setAutoValidate(autoValidate);
	}

	public boolean isAutoValidate() {
		return validators.isAutoValidate();
	}

	/** Runs the checks; false leaves the first failure's message in getError(). */
	public boolean validate() {
		return validators.validate();
	}
}
