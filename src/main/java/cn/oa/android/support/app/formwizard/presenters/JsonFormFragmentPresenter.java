package cn.oa.android.support.app.formwizard.presenters;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interactors.JsonFormInteractor;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;

import java.util.List;

/**
 * Builds a form page from its step, through the factory registered for each field type, and
 * checks the page before a submit. It is the listener the widgets report to; subclasses act on
 * the clicks, checks, text changes and picker results of their widgets.
 */
public class JsonFormFragmentPresenter implements CommonListener {

	private static final String TAG = "JsonFormFragmentPresenter";

	protected String stepName;
	/** The field whose picker is open, so that its result is written to it. */
	protected String currentKey;

	private final JsonFormInteractor interactor = new JsonFormInteractor();
	private JsonFormFragmentView<JsonFormFragmentViewState> view;

	public void attachView(JsonFormFragmentView<JsonFormFragmentViewState> view) {
		this.view = view;
	}

	public void detachView() {
		view = null;
	}

	public JsonFormFragmentView<JsonFormFragmentViewState> getView() {
		return view;
	}

	public boolean isViewAttached() {
		return view != null;
	}

	public JsonFormInteractor getJsonFormInteractor() {
		return interactor;
	}

	/**
	 * Adds the views of every field of the step to container, in the step's order. A field whose
	 * type has no factory, or whose factory fails, is left out.
	 */
	public void addFormElements(String stepName, ViewGroup container) {
		this.stepName = stepName;
		StepInfo step = getView().getStep(stepName);
		if (step == null || step.getFields() == null) {
			Log.w(TAG, "no step " + stepName);
			return;
		}
		for (FieldInfo field : step.getFields()) {
			if (field == null) {
				continue;
			}
			FormWidgetFactory factory = interactor.getWidget(field.getType());
			if (factory == null) {
				Log.w(TAG, "no widget for type " + field.getType() + " of " + field.getKey());
				continue;
			}
			List<View> views;
			try {
				views = factory.getViewsFromJson(stepName, getView().getContext(), field, this);
			} catch (Exception e) {
				Log.e(TAG, "widget " + field.getType() + " of " + field.getKey() + " failed", e);
				continue;
			}
			int tipsId = factory.getEditableTipsViewResId();
			for (View v : views) {
				if (tipsId != 0) {
					View tips = v.findViewById(tipsId);
					if (tips != null) {
						tips.setVisibility(field.getIs_edit() ? View.VISIBLE : View.GONE);
					}
				}
				container.addView(v);
			}
		}
	}

	/**
	 * Checks every shown view under root that carries a field key, and every shown edit box and
	 * text line (a widget's part, such as a range's start, has checks of its own), except those of
	 * optional fields. The first failure is posted as an InvalidEvent and returned.
	 */
	public ValidationStatus validateAll(ViewGroup root) {
		View[] failed = new View[1];
		ValidationStatus status = validateChildren(root, false, failed);
		if (status != null) {
			AppContextBase.getInstance().getEventBus().post(new InvalidEvent(failed[0], status.getErrorMessage()));
			return status;
		}
		return new ValidationStatus(true, null);
	}

	/** optional: the views belong to an optional field (the nearest field key above them). */
	private ValidationStatus validateChildren(ViewGroup parent, boolean optional, View[] failed) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			Object key = child.getTag(R.id.key);
			boolean childOptional = key instanceof String ? isOptional((String) key) : optional;
			boolean checked = key instanceof String || child instanceof MaterialEditText || child instanceof MaterialTextView;
			if (checked && !childOptional) {
				ValidationStatus status = writeValuesAndValidate(child);
				if (status != null && !status.isValid()) {
					failed[0] = child;
					return status;
				}
			}
			if (child instanceof ViewGroup) {
				ValidationStatus status = validateChildren((ViewGroup) child, childOptional, failed);
				if (status != null) {
					return status;
				}
			}
		}
		return null;
	}

	/** A key such as "field☉textview" belongs to the field before the "☉". */
	private boolean isOptional(String key) {
		int mark = key.indexOf('\u2609');
		FieldInfo field = getView().getField(stepName, mark >= 0 ? key.substring(0, mark) : key);
		return field != null && field.getIs_optional();
	}

	/**
	 * Checks one view of the form: edit boxes and text lines run their checks; other views pass.
	 * Values were written as they changed.
	 */
	public ValidationStatus writeValuesAndValidate(View view) {
		boolean valid = true;
		CharSequence error = null;
		if (view instanceof MaterialEditText) {
			valid = ((MaterialEditText) view).validate();
			error = ((MaterialEditText) view).getError();
		} else if (view instanceof MaterialTextView) {
			valid = ((MaterialTextView) view).validate();
			error = ((MaterialTextView) view).getError();
		}
		return new ValidationStatus(valid, valid || error == null ? null : error.toString());
	}

	/** A picker opened by a widget has returned. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick " + v.getTag(R.id.key) + " " + v.getTag(R.id.type));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(TAG, "onCheckedChanged " + buttonView.getTag(R.id.key) + " " + isChecked);
	}

	@Override
	public void onDoubleClick(View v) {
		Log.d(TAG, "onDoubleClick " + v.getTag(R.id.key));
	}

	@Override
	public void onTextChanged(TextView view) {
		Log.d(TAG, "onTextChanged " + view.getTag(R.id.key));
	}
}
