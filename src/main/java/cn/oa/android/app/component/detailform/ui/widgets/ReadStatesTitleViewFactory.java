package cn.oa.android.app.component.detailform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class ReadStatesTitleViewFactory extends FormDetailWidgetFactoryBase{

	@SuppressLint("NewApi")
	@Override
	public List<View> getViewsFromJson(String JsonArray, Context context,
			FieldInfo info, CommonListener listener) throws Exception {
		
		List<View> views = new ArrayList<View>();
		
		View v = View.inflate(context, R.layout.read_states_title_layout, null);
		TextView tvLabel = (TextView) v.findViewById(R.id.tvLabel);
		TextView tvRemindThem = (TextView) v.findViewById(R.id.tvRemindThem);
		tvLabel.setText(info.getLabel());
		tvRemindThem.setText(info.getValue());
		tvRemindThem.setTag(R.id.key, info.getKey());
		tvRemindThem.setTag(R.id.type, info.getType());
		tvRemindThem.setOnClickListener(listener);
		v.setVisibility(info.getIs_quick()?View.VISIBLE:View.GONE);
		if("hide".equals(info.getValue())){
			v.setVisibility(View.GONE);
		}
		views.add(v);
		return views;
	}

}
