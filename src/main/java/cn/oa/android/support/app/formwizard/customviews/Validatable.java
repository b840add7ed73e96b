package cn.oa.android.support.app.formwizard.customviews;

import cn.oa.android.support.app.formwizard.validators.Validator;

/** A form view that carries checks: MaterialEditText and MaterialTextView. */
public interface Validatable {

	void addValidator(Validator validator);

	void clearValidators();

	boolean validate();
}
