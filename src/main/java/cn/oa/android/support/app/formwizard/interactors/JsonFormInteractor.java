package cn.oa.android.support.app.formwizard.interactors;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The widget factories of a form, by field type. */
public class JsonFormInteractor {

	private final Map<String, FormWidgetFactory> widgets = new HashMap<String, FormWidgetFactory>();

	/** Registers the factory for a type; a later one for the same type replaces it. */
	public void registerWidget(String type, FormWidgetFactory factory) {
		widgets.put(type, factory);
	}

	public FormWidgetFactory getWidget(String type) {
		return type == null ? null : widgets.get(type);
	}

	/** The views of one field, or none when no factory builds its type. */
	public List<View> fetchFormElements(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		FormWidgetFactory factory = getWidget(field.getType());
		if (factory == null) {
			return Collections.emptyList();
		}
		return factory.getViewsFromJson(stepName, context, field, listener);
	}
}
