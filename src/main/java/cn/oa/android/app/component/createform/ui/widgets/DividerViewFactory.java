/*
 * Produces a labelled section-divider row, but only for quick fields whose value is empty; in
 * every other case the list is empty. In edit mode the "visit_time" style hides the divider line,
 * sets a 51dp minimum height and centres the label, while any other style colours the label from
 * the skin_1 theme attribute. In read mode both divider lines are hidden.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

/** 
* @Description: 分割线
*/
public class DividerViewFactory implements FormWidgetFactory {

	/**
	 * The "style_type" value in the item detail that selects the centred visit-time header layout.
	 */
	private static final String VISIT_TIME_STYLE = "visit_time"; // 拜访时间样式
	
	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@SuppressLint("NewApi")
	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,final FieldInfo info, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>();
		//快捷
		if(info.getIs_quick()){
			View v = LayoutInflater.from(context).inflate(R.layout.createform_item_divider, null);
			TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
			if(info.getIs_edit()){
				String styleType = JSONUtils.getString(info.getItem_detail(), "style_type", "");
				if(styleType.equals(VISIT_TIME_STYLE)){
					v.findViewById(R.id.divider).setVisibility(View.GONE);
					v.setMinimumHeight(ViewUtil.dip2px(context, 51));
					RelativeLayout.LayoutParams viewParam = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
					// Passing 0 removes the ALIGN_PARENT_LEFT rule, so the CENTER_HORIZONTAL rule
					// added next can centre the label.
					viewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0); 
					viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}else{ // 正常分割线
					TypedValue typedValue = new TypedValue();
                    // Resolves the theme attribute to a colour resource id, which is then turned
                    // into the label colour.
                    context.getTheme().resolveAttribute(R.attr.skin_1, typedValue, true);
                    tvContent.setTextColor(context.getResources().getColor(typedValue.resourceId));
				}
			}else{//详情界面去掉虚线
				v.findViewById(R.id.titleBottomDivider).setVisibility(View.GONE);
				v.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			tvContent.setText(info.getLabel());
			// The label is set in either case, but the view is only returned when the field value
			// is empty.
			if(TextUtils.isEmpty(info.getValue())){
				views.add(v);
			}
		}
		return views;
	}

}
