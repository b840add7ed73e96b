package cn.oa.android.support.app.formwizard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;

/**
 * One page of a form: the step named by the "stepName" argument, from the form that its screen
 * (a JsonApi) holds. The presenter from createPresenter builds the page's views with the factories
 * registered there; the page then finds views by field key, writes values and checks the page.
 */
public abstract class JsonFormFragment extends FragmentBase implements JsonFormFragmentView<JsonFormFragmentViewState> {

	protected JsonFormFragmentPresenter presenter;
	private ViewGroup mainLayout;
	private final JsonFormFragmentViewState viewState = new JsonFormFragmentViewState();

	/** The presenter with the widget factories of this kind of form registered. */
	protected abstract JsonFormFragmentPresenter createPresenter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		viewState.setStepName(getArguments() == null ? null : getArguments().getString("stepName"));
		presenter = createPresenter();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.form_fragment_json);
	}

	/** Builds the page's views, once, when the fragment's views are made. */
	@Override
	public void onFindViews() {
		mainLayout = getMainView().findViewById(R.id.main_layout);
		presenter.attachView(this);
		presenter.addFormElements(getStepName(), mainLayout);
	}

	@Override
	public void onSetListensers() {
	}

	@Override
	public void onPostLoad() {
		StepInfo step = getStep(getStepName());
		if (step != null && !TextUtils.isEmpty(step.getTitle())) {
			setActionBarTitle(step.getTitle());
		}
	}

	@Override
	public void onDestroy() {
		presenter.detachView();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter.isViewAttached()) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	public String getStepName() {
		return viewState.getStepName();
	}

	public JsonFormFragmentPresenter getPresenter() {
		return presenter;
	}

	/** Shows the step's title on the screen. */
	public void setActionBarTitle(String title) {
		if (getActivityBase() != null) {
			getActivityBase().setTitleText(title);
		} else if (getActivity() != null) {
			getActivity().setTitle(title);
		}
	}

	/**
	 * Checks the page before a submit. The first failure is also posted as an InvalidEvent.
	 */
	public ValidationStatus validate() {
		if (mainLayout == null) {
			return new ValidationStatus(true, null);
		}
		return presenter.validateAll(mainLayout);
	}

	@Override
	public JsonFormFragmentViewState getViewState() {
		return viewState;
	}

	private JsonFormInfo getJsonFormInfo() {
		return getActivity() instanceof JsonApi ? ((JsonApi) getActivity()).getJsonFormInfo() : null;
	}

	@Override
	public StepInfo getStep(String stepName) {
		JsonFormInfo form = getJsonFormInfo();
		return form == null || stepName == null ? null : form.getSteps().get(stepName);
	}

	@Override
	public FieldInfo getField(String stepName, String key) {
		StepInfo step = getStep(stepName);
		return step == null ? null : step.getField(key);
	}

	@Override
	public void writeValue(String stepName, String key, String value) {
		FieldInfo field = getField(stepName, key);
		if (field != null) {
			field.setValue(value);
		}
	}

	@Override
	public View findViewByKey(String key) {
		return findByTag(mainLayout, R.id.key, key);
	}

	@Override
	public View findViewByParentKey(String parentKey) {
		return findByTag(mainLayout, R.id.parentKey, parentKey);
	}

	private static View findByTag(View view, int tagId, String value) {
		if (view == null || value == null) {
			return null;
		}
		if (value.equals(view.getTag(tagId))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByTag(group.getChildAt(i), tagId, value);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void updateRelevantTextView(String key, String text) {
		View view = findViewByKey(key);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Tapping the expand view of key shows the fields that are not quick, tapping it again hides
	 * them; its R.id.is_expland tag keeps the state (1 shown, 0 hidden).
	 */
	@Override
	public void updateRelevantExplandView(String stepName, String key) {
		View expand = findViewByKey(key);
		if (mainLayout == null || expand == null) {
			return;
		}
		boolean expanded = !Integer.valueOf(1).equals(expand.getTag(R.id.is_expland));
		expand.setTag(R.id.is_expland, expanded ? 1 : 0);
		viewState.setExpanded(expanded);
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			View child = mainLayout.getChildAt(i);
			if (Boolean.FALSE.equals(child.getTag(R.id.is_quick))) {
				child.setVisibility(expanded ? View.VISIBLE : View.GONE);
			}
		}
		if (expand instanceof TextView) {
			updateRelevantExplandView((TextView) expand, expanded);
		}
	}

	/** Lets a form show the expand view's state, e.g. with an arrow; nothing by default. */
	public void updateRelevantExplandView(TextView explandView, boolean isExpanded) {
	}
}
