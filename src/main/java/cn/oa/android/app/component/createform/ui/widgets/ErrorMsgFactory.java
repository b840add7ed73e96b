/*
 * Shows the field's item detail text, trimmed, as a single error-message row; the value, key and
 * listener are not used.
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

/** 
* @Description: 错误提示
*/
public class ErrorMsgFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,final FieldInfo info, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		
		View v = LayoutInflater.from(context).inflate(R.layout.createform_item_errormsg, null);
		
		TextView tvErrorMsg = (TextView) v.findViewById(R.id.tvErrorMsg);
		// The item detail must be non-null. Trimming keeps surrounding whitespace from the form
		// definition off the screen.
		tvErrorMsg.setText(info.getItem_detail().trim());
		
		views.add(v);
		
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// 0 means this layout has no editable-tips view.
		return 0;
	}

}
