package cn.oa.android.support.app.formwizard.infos;

import android.view.View;

/**
 * Posted on the event bus when a field fails its check before a submit: the view that failed and
 * the message to show.
 */
public class InvalidEvent {

	private final View view;
	private final String errorMessage;

	public InvalidEvent(View view, String errorMessage) {
		this.view = view;
		this.errorMessage = errorMessage;
	}

	public View getView() {
		return view;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
