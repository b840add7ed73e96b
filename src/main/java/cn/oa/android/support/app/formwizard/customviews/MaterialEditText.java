package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.oa.android.support.app.formwizard.validators.Validator;

/**
 * An edit box of a form field with its checks (required, length). validate() runs them and shows the first failure as the box's error.
 */
public class MaterialEditText extends EditText implements Validatable {

	private ValidatorList validators;

	public MaterialEditText(Context context) {
		super(context);
		init();
	}

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
