/*
 * Builds a form row with a switch for an on/off field, styled from theme attributes. The switch
 * starts checked when the stored value is "1", and every toggle writes "1" or "0" back into the
 * FieldInfo, so the field's value always follows the switch.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.view.switchbutton.Configuration;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SwitchButtonFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String scode,Context context,final FieldInfo info,
			CommonListener listener) throws Exception {

		List<View> views = new ArrayList<View>();
		View convertView = LayoutInflater.from(context).inflate(R.layout.createform_item_checkbox, null);
		convertView.setTag(R.id.is_quick, info.getIs_quick());
		// Rows that are not quick fields start hidden.
		convertView.setVisibility( info.getIs_quick()?View.VISIBLE:View.GONE);
		SwitchButton sb = (SwitchButton)convertView.findViewById(R.id.sb);
		sb.setTag(R.id.key, info.getKey());
		sb.setTag(R.id.type, info.getType());
		// The default configuration is scaled by screen density, then its thumb margin and
		// velocity are set to fixed values.
		Configuration configuration = Configuration.getDefault(context.getResources().getDisplayMetrics().density);
		configuration.setThumbMargin(1);
		configuration.setVelocity(8);
		int[] attrIds = { R.attr.oaSlipButtonOnBg, R.attr.oaSlipButtonBarBg, R.attr.oaSlipButtonOffBg};
		// The three theme attributes are read in array order (on background, thumb, off
		// background), and the TypedArray is recycled once the resource ids are copied out.
		TypedArray ta = context.obtainStyledAttributes(attrIds);
		int onIds = ta.getResourceId(0, 0);
		int thumbIds = ta.getResourceId(1,0);
		int offIds = ta.getResourceId(2,0);
		ta.recycle();
		// The off drawable is passed first and the on drawable second.
		configuration.setBackDrawable(context.getResources().getDrawable(offIds), context.getResources().getDrawable(onIds));
		configuration.setThumbDrawable(context.getResources().getDrawable(thumbIds));
		sb.setConfiguration(configuration);
		TextView tvLabel = (TextView)convertView.findViewById(R.id.tvLabel);
		tvLabel.setText(info.getLabel());
		// Any value other than exactly "1", including null, leaves the switch unchecked.
		sb.setChecked("1".equals(info.getValue()));
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				info.setValue(isChecked ? "1" : "0");
				
			}
		});
		ValidInfo valid_rs = info.getV_required();
		if(valid_rs != null){
			String required = valid_rs.getValue();
			if(!TextUtils.isEmpty(required) && Boolean.TRUE.toString().equalsIgnoreCase(required)){
				Toast.makeText(context, valid_rs.getErr(), Toast.LENGTH_LONG).show();
			}
		}
		views.add(convertView);
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// Returns 0, meaning this row has no editable-tips view.
		return 0;
	}

}
