package cn.oa.android.support.app.formwizard.interfaces;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.formwizard.infos.FieldInfo;

import java.util.List;

/**
 * Builds the views of one field type. The form registers one factory per type name and asks it
 * for the views of every field of that type.
 */
public interface FormWidgetFactory {

	/**
	 * @param stepName the step the field belongs to (widgets pass it on to their text watchers)
	 * @param listener the form's listener for clicks, checks and text changes
	 */
	List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception;

	/**
	 * Id of the view in the built views that tells the user the field can be edited, or 0 when
	 * there is none. The form shows it only for editable fields.
	 */
	int getEditableTipsViewResId();
}
