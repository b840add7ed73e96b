/*
 * Wraps a CheckBoxSpView built from the field info. It tags the view with the field's quick flag,
 * key and type, hides it unless the field is quick, and shows the required marker only for
 * required fields. The view's post data value is copied into FieldInfo whenever its data changes.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.CheckBoxSpView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxspFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String functionId, final Context context, final FieldInfo info, CommonListener currentListener)
			throws Exception {
		List<View> views = new ArrayList<View>();

		final CheckBoxSpView checkBoxSp = new CheckBoxSpView(context, info);
		checkBoxSp.setTag(R.id.is_quick, info.getIs_quick());
		checkBoxSp.setVisibility(info.getIs_quick() ? View.VISIBLE : View.GONE);
		checkBoxSp.setTag(R.id.key, info.getKey());
		checkBoxSp.setTag(R.id.type, info.getType());
		((TextView) checkBoxSp.findViewById(R.id.tvNecessary)).setVisibility(info.getV_required() == null ? View.GONE : View.VISIBLE);

		// Each change overwrites FieldInfo's value with whatever getPostDataValue returns at that
		// moment.
		checkBoxSp.setOnCheckedChanged(new CheckBoxSpView.OnDataChangedListener() {

			@Override
			public void onChange() {
				info.setValue(checkBoxSp.getPostDataValue());
			}
		});

		views.add(checkBoxSp);
		return views;
	}

}
