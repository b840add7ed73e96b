package cn.oa.android.support.app.formwizard.validators;

/**
 * Fails on a text shorter than min or longer than max characters. An empty text passes: whether
 * it may be empty is the required check's business.
 */
public class LengthValidator extends Validator {

	private final int min;
	private final int max;

	public LengthValidator(String errorMessage, int min, int max) {
		super(errorMessage);
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean isValid(CharSequence text, boolean isEmpty) {
		if (isEmpty) {
			return true;
		}
		int length = text.length();
		return length >= min && (max <= 0 || length <= max);
	}
}
