/*
 * Produces one horizontal line view, coloured from the oaListItemDividerColor theme attribute,
 * tagged with the quick flag and key, and hidden unless the field is quick. A non-empty value
 * turns it into a transparent spacer that many dp tall. In read mode it gets 15dp margins on the
 * left and right.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

/** 
* @Description: 虚线
*/
public class LineViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,final FieldInfo info, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		
		TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaListItemDividerColor, typedValue, true);

        // The theme attribute is resolved to a colour resource id, and its colour is passed to
        // FormUtils.getLineView along with 0.
        View lineView = FormUtils.getLineView(context, 0, context.getResources().getColor(typedValue.resourceId));

        lineView.setTag(R.id.is_quick,info.getIs_quick());
        lineView.setTag(R.id.parentKey, info.getKey());
        
		lineView.setVisibility(info.getIs_quick()?View.VISIBLE:View.GONE);
        
		if(!TextUtils.isEmpty(info.getValue())){
			// The value is parsed as a float dp height, so "12" gives a 12dp spacer; non-numeric
			// text throws NumberFormatException out of getViewsFromJson. The background is made
			// transparent so the spacer shows a gap instead of a line.
			lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, Float.valueOf(info.getValue()))));
			lineView.setBackgroundResource(R.color.transparent);
		}
	
		//详情界面的lineView设置左右边距
		if(!info.getIs_edit()){
			int cardMargin = ViewUtil.dip2px(context, 15f);
			// The margins are applied to the LayoutParams already on the view, which must be
			// LinearLayout.LayoutParams for this cast, as they are for spacers set above.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
			params.setMargins(cardMargin, 0, cardMargin, 0);
		}
       
		views.add(lineView);
		
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// 0 means there is no editable-tips view.
		return 0;
	}

}
