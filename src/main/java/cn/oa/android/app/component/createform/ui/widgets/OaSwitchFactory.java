/*
 * Builds a switch row for an on/off field. The caption comes from the label in the item detail
 * when one is set, and the field label then moves into the label slot only when issimplify is 1;
 * without a detail label the field label becomes the caption. The switch carries the field key and
 * type, sends changes to the listener, and starts on for any non-zero integer value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class OaSwitchFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String bizId, Context context, FieldInfo fieldInfo, CommonListener mListener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View item = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton, null);
		item.setTag(R.id.parentKey, fieldInfo.getKey());
		item.setTag(R.id.is_quick, fieldInfo.getIs_quick());// 新增是否快捷输入的属性
		item.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);// 快捷输入显示与隐藏
		TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
		TextView tvContent = (TextView) item.findViewById(R.id.tvContent);
		// Both lookups use defaults, so a detail missing label or issimplify gives an empty label
		// and 0.
		String label = JSONUtils.getString(fieldInfo.getItem_detail(), "label", "");

		int issimplify = JSONUtils.getInt(fieldInfo.getItem_detail(), "issimplify", 0);
		if (TextUtils.isEmpty(label)) {
			tvContent.setText(fieldInfo.getLabel());
		} else {
			// With a detail label and issimplify 0, the label slot is blanked and only the detail
			// label is shown.
			tvLabel.setText(issimplify == 1 ? fieldInfo.getLabel() : "");
			tvContent.setText(label);
		}

		SwitchButton sb = (SwitchButton) item.findViewById(R.id.sb);
		sb.setOnCheckedChangeListener(mListener);

		sb.setTag(R.id.key, fieldInfo.getKey());
		sb.setTag(R.id.type, fieldInfo.getType());

		// The saved value is read as an integer: for example "1" or "5" starts the switch on, and
		// "0" leaves it off.
		int value = StringUtil.getInt(fieldInfo.getValue(), 0);
		sb.setChecked(value == 0 ? false : true);
		views.add(item);
		return views;
	}
}
