package cn.oa.android.support.app.formwizard.validators;

/** Fails on an empty text. Any character, a blank one too, counts as filled in. */
public class RequiredValidator extends Validator {

	public RequiredValidator(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(CharSequence text, boolean isEmpty) {
		return !isEmpty;
	}
}
