/*
 * Produces exactly one view for an applicant field, chosen by the field's edit flag. Editable
 * fields get an ApplicantLay whose taps go to the shared CommonListener; read-only ones get an
 * ApplicantView with no click listener and 18dp top and bottom margins. Both carry the field's key
 * and type as tags.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.ApplicantLay;
import cn.oa.android.app.component.view.ApplicantView;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class ApplicationViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,
			FieldInfo fieldInfo, CommonListener commonListener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		
		if (fieldInfo.getIs_edit()) {
			LinearLayout customView = new ApplicantLay(context, fieldInfo);
			customView.setTag(R.id.key, fieldInfo.getKey());
			customView.setTag(R.id.type, fieldInfo.getType());
			customView.setOnClickListener(commonListener);
			views.add(customView);
		} else {
			// dip2px converts so the margin keeps the same physical size across screen densities.
			int margin = ViewUtil.dip2px(context, 18);
			LinearLayout linearLayout = new ApplicantView(context,
					fieldInfo);

			linearLayout.setTag(R.id.key, fieldInfo.getKey());
			linearLayout.setTag(R.id.type, fieldInfo.getType());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only vertical margins are set; left and right are 0.
			params.setMargins(0, margin, 0, margin);
			linearLayout.setLayoutParams(params);
			views.add(linearLayout);
		}

		return views;

	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

}
