package cn.oa.android.support.app.formwizard.views;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

/**
 * A form page as its presenter sees it: the form's steps and fields, and the views built for
 * them, found by their R.id.key or R.id.parentKey tags.
 */
public interface JsonFormFragmentView<VS> {

	Context getContext();

	VS getViewState();

	StepInfo getStep(String stepName);

	FieldInfo getField(String stepName, String key);

	/** Sets the value of a field that the form posts. */
	void writeValue(String stepName, String key, String value);

	View findViewByKey(String key);

	View findViewByParentKey(String parentKey);

	/** Shows text in the text view tagged with key. */
	void updateRelevantTextView(String key, String text);

	/** Shows or hides the fields that are not quick, as the expand view of key is tapped. */
	void updateRelevantExplandView(String stepName, String key);
}
