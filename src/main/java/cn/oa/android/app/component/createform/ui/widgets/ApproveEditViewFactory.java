/*
 * Returns one inflated row that shows the field's label and is hidden unless is_quick is set. It
 * adds no click listener and no validators.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

// 批复件
public class ApproveEditViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> views = new ArrayList<View>();
		View approveView = LayoutInflater.from(context).inflate(R.layout.approval_edit_item, null);
		// The key is stored only under the parentKey tag; no key or type tag is set on this view.
		approveView.setTag(R.id.parentKey, field.getKey());
		approveView.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		TextView titleView = (TextView) approveView.findViewById(R.id.tvContent);
		titleView.setText(field.getLabel());
		views.add(approveView);
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
}
