package cn.oa.android.support.app.formwizard.customviews;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.oa.android.support.app.formwizard.validators.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks of one form text view. With auto-validation on, every text change after the checks
 * were added runs them again, so an error shows and clears as the user types.
 */
class ValidatorList implements TextWatcher {

	private final TextView view;
	private final List<Validator> validators = new ArrayList<Validator>();
	private boolean autoValidate = true;

	ValidatorList(TextView view) {
		this.view = view;
	}

	void add(Validator validator) {
		if (validator != null) {
			validators.add(validator);
		}
	}

	void clear() {
		validators.clear();
		view.setError(null);
	}

	boolean hasValidators() {
		return !validators.isEmpty();
	}

	void setAutoValidate(boolean autoValidate) {
		this.autoValidate = autoValidate;
		if (!autoValidate) {
			view.setError(null);
		}
	}

	boolean isAutoValidate() {
		return autoValidate;
	}

	/** Runs every check in order; the first that fails sets the view's error. */
	boolean validate() {
		CharSequence text = view.getText();
		boolean isEmpty = TextUtils.isEmpty(text);
		for (Validator v : validators) {
			if (!v.isValid(text == null ? "" : text, isEmpty)) {
				String msg = v.getErrorMessage();
				view.setError(msg == null ? "" : msg);
				return false;
			}
		}
		view.setError(null);
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (autoValidate && hasValidators()) {
			validate();
		}
	}
}
