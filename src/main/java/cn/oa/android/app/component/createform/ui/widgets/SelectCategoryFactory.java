/*
 * Builds one tap-to-select row: a label rendered from HTML, plus an icon and a text view that both
 * pass their clicks to the listener. The text view carries key, type, item detail and max-count
 * tags for that listener. A stored value is displayed in one of two ways. For dataselection,
 * datacheck and dataradio types, it shows the first list entry's "formtitle". For other types, it
 * shows the parsed names joined with commas. Validators are then attached, and a field margin, if
 * present, is applied with a horizontal layout.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCategoryFactory implements FormWidgetFactory {
	/**
	 * Wraps the view's own validate() in a ValidationStatus and carries the view's error text when
	 * it fails.
	 */
	public static ValidationStatus validate(MaterialTextView editText) {
		if (!editText.validate()) {
			return new ValidationStatus(false, editText.getError().toString());
		} else {
			return new ValidationStatus(true, null);
		}
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String formId, Context context,
			final FieldInfo fieldInfo, final CommonListener listener)
			throws Exception {
		// Capacity 1, since exactly one view is returned.
		final List<View> views = new ArrayList<View>(1);
		int layoutId = R.layout.createform_item_select_ver2;
		View overView = LayoutInflater.from(context).inflate(layoutId, null);
		overView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
		overView.setTag(R.id.parentKey, fieldInfo.getKey());
		overView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE
				: View.GONE);

		TextView mLabel = (TextView) overView.findViewById(R.id.tvLabel);
		mLabel.setText(Html.fromHtml(fieldInfo.getLabel()));

		ImageView ivLogo = (ImageView) overView.findViewById(R.id.ivTimeLogo);
		ivLogo.setTag(R.id.key, fieldInfo.getKey());
		ivLogo.setTag(R.id.type, fieldInfo.getType());
		ivLogo.setOnClickListener(listener);

		MaterialTextView editText = (MaterialTextView) overView
				.findViewById(R.id.etText);
		editText.setId(ViewUtils.generateViewId());
		editText.setTag(R.id.key, fieldInfo.getKey());
		editText.setTag(R.id.type, fieldInfo.getType());
		editText.setTag(R.id.itemDetail, fieldInfo.getItem_detail());
		editText.setTag(R.id.maxCount, fieldInfo.getMax_count());
		editText.setOnClickListener(listener);

		if (!TextUtils.isEmpty(fieldInfo.getHint())) {
			editText.setHint(fieldInfo.getHint());
		}

		TextView mTvnecessary = (TextView) overView
				.findViewById(R.id.tvNecessary);
		mTvnecessary
				.setVisibility(fieldInfo.getV_required() != null ? View.VISIBLE
						: View.GONE);
		// 默认值
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			String values;
			if(fieldInfo.getValue()==null){
				values ="";
			}else{
				values = fieldInfo.getValue();
			}
			// These three types read the value as a JSON object holding an array under
			// AppData.RET.LIST. Only element 0's "formtitle" is shown, or "" if it is missing.
			if ("dataselection".equals(fieldInfo.getType())
					|| "datacheck".equals(fieldInfo.getType())
					|| "dataradio".equals(fieldInfo.getType())) {
				JSONArray array = JSONUtils.getJSONArray(values, AppData.RET.LIST, null);
				if(array != null && array.length()> 0){
					JSONObject firstPick = array.getJSONObject(0);
			editText.setText(JSONUtils.getString(firstPick, "formtitle", ""));
				}

			} else {
				List<String> items = new ArrayList<String>();
				if (!StringUtil.isEmpty(values)) {

					// Other types parse the value into maps. Each entry shows "name", or
					// "shortname" when "name" is absent, and the entries are joined with commas in
					// parse order.
					List<HashMap<String, Object>> selected = cn.oa.android.support.app.util.StringUtil.parserArgs(values);
					for (int i = 0; i < selected.size(); i++) {
						String pid = (String) selected.get(i).get("id");
						if(pid==null){
							String objId = (String) selected.get(i).get("objid");
							pid= objId;
						}
						String name = (String) selected.get(i).get("name");
						if (name == null) {
							name = (String) selected.get(i).get("shortname");
						}
						String allPath = name;
						items.add(allPath);
					}
					// The text is set only when at least one name was collected; otherwise the
					// hint stays.
					if (items != null && items.size() > 0) {
						editText.setText( cn.oa.android.support.app.util.StringUtil.join(items, ','));
					}
				}
			}

		}
		// Validators are attached after the prefill, on the same text view that carries the tags.
		FormUtils.addValidators(editText, fieldInfo);
		Rect margin = fieldInfo.getMargin();
		if (margin != null) {
			// The row takes MATCH_PARENT in both dimensions with the field's margins. The cast
			// below requires the layout's root to be a LinearLayout.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mParams.setMargins(margin.left, margin.top, margin.right,
					margin.bottom);
			overView.setLayoutParams(mParams);
			((LinearLayout) overView).setOrientation(LinearLayout.HORIZONTAL);
		}

		views.add(overView);

		return views;
	}
}
