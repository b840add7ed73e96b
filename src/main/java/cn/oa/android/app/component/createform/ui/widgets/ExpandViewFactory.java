/*
 * Builds one tappable text row that shows the field value. The row is tagged with the key, the
 * type and an is_expland flag, so the shared listener can tell which field was tapped and track
 * whether it is expanded.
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
* @Description: 打开组件
*/
public class ExpandViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,final FieldInfo info, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		
		View mView = LayoutInflater.from(context).inflate(R.layout.createform_item_expand, null);
		
		TextView mTvText = (TextView) mView.findViewById(R.id.tvText);
		mTvText.setTag(R.id.key, info.getKey());
		mTvText.setTag(R.id.type,info.getType());
		// Starts at 0, meaning collapsed; the listener reads this tag when the row is tapped.
		mTvText.setTag(R.id.is_expland, 0);//收起状态
		mTvText.setText(info.getValue());
		mTvText.setOnClickListener(listener);
		
		views.add(mView);
		
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// 0 means this layout has no editable-tips view.
		return 0;
	}

}
