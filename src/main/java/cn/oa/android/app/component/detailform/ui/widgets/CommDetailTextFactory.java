/*
 * Builds one detail row for a form field: a label plus up to two values taken from the field's
 * value string, which is parsed into a map with the keys value1, value2 and isHideLine. The whole
 * row is hidden when the value is empty or when value1 is missing or empty. In every case the
 * returned list holds exactly one view, visible or not.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommDetailTextFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>(1);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		View baseView = mInflater.inflate(R.layout.view_comm_detail_text, null);
		
		TextView label = (TextView)baseView.findViewById(R.id.tv_detail_title);
		TextView value1 = (TextView)baseView.findViewById(R.id.tv_detail_value1);
		TextView value2 = (TextView)baseView.findViewById(R.id.tv_detail_value2);
		View line = (View)baseView.findViewById(R.id.view_line);
		
		// Hiding only removes the title from the layout; the text is still set below, with no
		// visible effect.
		if(StringUtil.isEmpty(info.getLabel())) {
			label.setVisibility(View.GONE);
		}
		
		label.setText(info.getLabel());
		
		if(!StringUtil.isEmpty(info.getValue())) {
			// Keys missing from the parsed map leave value1Str and value2Str at their empty-string
			// defaults.
			HashMap<String, Object> valueMap = cn.oa.android.support.app.util.StringUtil.parserArg(info.getValue());
			String value1Str = "";
			if(valueMap.containsKey("value1")) {
				value1Str = valueMap.get("value1").toString();
			}
			if(StringUtil.isEmpty(value1Str)) {
				baseView.setVisibility(View.GONE);
			} else {
				String value2Str = "";
				if(valueMap.containsKey("value2")) {
					value2Str = valueMap.get("value2").toString();
				}
				// isHideLine must be stored as a Boolean, and the divider is hidden only when it
				// is true.
				if(valueMap.containsKey("isHideLine")
						&& ((Boolean)valueMap.get("isHideLine")) == true) {
					line.setVisibility(View.GONE);
				}
				value1.setText(cn.oa.android.support.app.util.StringUtil.HtmlDecodeToText(value1Str));
				// value2 is optional: with value1 "a" and no value2, only the first value line is
				// shown.
				if(StringUtil.isEmpty(value2Str)) {
					value2.setVisibility(View.GONE);
				} else {
					value2.setVisibility(View.VISIBLE);
					value2.setText(cn.oa.android.support.app.util.StringUtil.HtmlDecodeToText(value2Str));
				}
			}
		} else {
			baseView.setVisibility(View.GONE);
		}
		
		views.add(baseView);
		return views;
	}

}
