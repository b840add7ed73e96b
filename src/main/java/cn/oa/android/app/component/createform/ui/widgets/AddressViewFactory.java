/*
 * Builds the single selector row for an address field: a label rendered from HTML, a tappable text
 * view whose taps go to the shared CommonListener, and a required marker. The text view carries
 * key, type, item detail and max count as tags for whatever handles the tap. An existing value is
 * parsed from JSON into an AddressInfo, and its address string is displayed when it is not empty.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressViewFactory implements FormWidgetFactory {
	
	//选中的地址
	AddressInfo addressInfo = null;

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> views = new ArrayList<View>(1);
		View view = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
		// Rows with is_quick false start hidden; the tag keeps the flag readable from the view.
		view.setTag(R.id.is_quick, field.getIs_quick());
		view.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);

		TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
		tvLabel.setText(Html.fromHtml(field.getLabel()));
		MaterialTextView etText = (MaterialTextView) view.findViewById(R.id.etText);
		String hint = field.getHint();
		etText.setHint(TextUtils.isEmpty(hint) ? "请选择" : hint);
		etText.setId(ViewUtils.generateViewId());
		etText.setTag(R.id.key, field.getKey());
		etText.setTag(R.id.type, field.getType());
		etText.setTag(R.id.itemDetail, field.getItem_detail());
		etText.setTag(R.id.maxCount, field.getMax_count());
		etText.setOnClickListener(commonListener);
		
		FormUtils.addValidators(etText, field);
		TextView tvNecessary = (TextView) view.findViewById(R.id.tvNecessary);
		// The marker shows whenever any required-validation setting exists, whatever its content.
		tvNecessary.setVisibility(field.getV_required() == null ?  View.GONE : View.VISIBLE);
		
		if (!TextUtils.isEmpty(field.getValue())) {
			String addressValue = "地址控件："+ field.getValue();
			// A null result, or one with an empty address, leaves the text empty so the hint stays
			// visible.
			AddressInfo info =JSONUtils.fromJson(field.getValue(),AddressInfo.class);
				
			if(null != info && null!=info.getAddress() && !TextUtils.isEmpty(info.getAddress())){
				etText.setText(info.getAddress());
			}
		}
		
		
		views.add(view);
		return views;

	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
}
