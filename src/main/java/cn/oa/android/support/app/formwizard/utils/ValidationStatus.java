package cn.oa.android.support.app.formwizard.utils;

/** The outcome of checking a field: valid, or not with the message to show. */
public class ValidationStatus {

	private final boolean isValid;
	private final String errorMessage;

	public ValidationStatus(boolean isValid, String errorMessage) {
		this.isValid = isValid;
		this.errorMessage = errorMessage;
	}

	public boolean isValid() {
		return isValid;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
