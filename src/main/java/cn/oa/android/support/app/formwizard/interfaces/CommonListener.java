package cn.oa.android.support.app.formwizard.interfaces;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * What the widgets report back to the form: clicks, double clicks, check changes and text
 * changes. The form's presenter implements it.
 */
public interface CommonListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		OnDoubleClickListener {

	void onTextChanged(TextView view);
}
