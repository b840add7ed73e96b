package cn.oa.android.support.app.formwizard.validators;

/**
 * One check of a form text. isValid gets the text and whether it is empty; a failing check
 * reports its error message.
 */
public abstract class Validator {

	private final String errorMessage;

	protected Validator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public abstract boolean isValid(CharSequence text, boolean isEmpty);
}
