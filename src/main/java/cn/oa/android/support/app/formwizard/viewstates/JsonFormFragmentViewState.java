package cn.oa.android.support.app.formwizard.viewstates;

import java.io.Serializable;

/**
 * What a form page shows beyond its field values: the step it shows and whether its fields that
 * are not quick (hidden at first) have been expanded.
 */
public class JsonFormFragmentViewState implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stepName;
	private boolean expanded;

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
