/*
 * Builds the form row for a multi-line text field in one of two forms. When the field is editable,
 * an input is inflated with a length limit, a hint, validators and a GenericTextWatcher, and its
 * value starts as HTML-stripped plain text. Otherwise a display line shows the value rendered from
 * HTML.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAreaFactory implements FormWidgetFactory{
	
	public static final int MIN_COUNT = 0;
	/**
	 * Used as the length limit whenever the field gives no positive max_count.
	 */
	public static final int DEFAULT_MAX_COUNT = 200000;
	/**
	 * An item_detail equal to this string greys out the label in edit mode.
	 */
	public static final String GRAY_DETAIL_FLAG = "-1"; 

	@Override
	public List<View> getViewsFromJson(final String scode,Context context,FieldInfo info,
			CommonListener listener) throws Exception {

		int max_count = 0;
		// Zero or negative limits count as unset; for example, a max_count of 0 or -5 becomes
		// 200000, while 50 stays 50.
		if(info.getMax_count() > 0){
			max_count = info.getMax_count();
		}else{
			max_count = DEFAULT_MAX_COUNT;
		}
		List<View> views = new ArrayList<View>();
		View convertView = null;
		if(info.getIs_edit()){
			//编辑态
			convertView = LayoutInflater.from(context).inflate(R.layout.createform_item_textarea, null);
			convertView.setTag(R.id.is_quick, info.getIs_quick());
			convertView.setTag(R.id.parentKey,info.getKey());
			convertView.setVisibility( info.getIs_quick()?View.VISIBLE:View.GONE);
			MaterialEditText etText = (MaterialEditText) convertView.findViewById(R.id.etText);
			etText.setTag(R.id.key, info.getKey());
			etText.setTag(R.id.type, info.getType());
			// Each inflated input gets a generated id, since every text-area row shares
			// R.id.etText.
			etText.setId(ViewUtils.generateViewId());
			
			//初始化控件值
			TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			TextView tvNecessary = (TextView) convertView.findViewById(R.id.tvNecessary);
			tvNecessary.setVisibility(info.getV_required() == null ? View.GONE :View.VISIBLE);

			tvLabel.setText(Html.fromHtml( info.getLabel() ));
			//表单项未填提示
			etText.setEnabled(true);
			// The input filter stops typing past max_count, and the validators below check the
			// same upper bound with MIN_COUNT as the lower one.
			etText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max_count)}); 
			// An empty hint is replaced by a fixed default string.
			etText.setHint(TextUtils.isEmpty(info.getHint())?"\u8bf7\u586b\u5199" : info.getHint());//hint

			if(!TextUtils.isEmpty( info.getValue() )){
				if(TextUtils.isEmpty(info.getValue())){
					etText.setText("");
				}else{
					//handle.format HTML string
					etText.setText(Html.fromHtml(info.getValue()).toString());
				}
				
			}
			
			FormUtils.addValidators(etText,info,MIN_COUNT,max_count);
			
			// Unlike the member picker, the watcher here is given the input itself rather than the
			// row.
			etText.addTextChangedListener(new GenericTextWatcher(scode,etText));
			if(TextUtils.equals(info.getItem_detail(), GRAY_DETAIL_FLAG)){
				tvLabel.setTextColor(context.getResources().getColor(R.color.widget_AOAOAO));
			}

		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
			// The read-only row uses the same tagging scheme as the other widgets: the key with
			// "_parent" appended, plus the bare key as parentKey.
			convertView.setTag(R.id.key, info.getKey() + "_parent");
			convertView.setTag(R.id.parentKey, info.getKey());
			convertView.setTag(R.id.is_quick, info.getIs_quick());
			convertView.setVisibility( info.getIs_quick()? View.VISIBLE : View.GONE);
			
			TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			MaterialTextView tvContent = (MaterialTextView) convertView.findViewById(R.id.tvContent);

			tvLabel.setText(info.getLabel());
			// Here the Spanned result is kept, so the HTML formatting stays visible in the display
			// line.
			tvContent.setText(Html.fromHtml( info.getValue() ));
		}
		
		views.add(convertView);
		
		return views;
	}
	
	

	/**
	 * Identifies the view in this row that shows the editable tip.
	 */
	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
	

}
