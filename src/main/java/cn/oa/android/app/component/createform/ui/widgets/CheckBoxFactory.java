/*
 * Builds a choice field as a vertical LinearLayout: a label row, a divider, then one row per
 * option, each followed by its own divider. The stored value is parsed into selectedKeys using
 * each entry's id, or its objid when id is missing, and these keys decide which boxes start
 * checked. Tapping a row updates selectedKeys according to selectMode and writes the keys to
 * FieldInfo as a comma-separated string. It then re-checks every box from the list, so all rows
 * always match the selection.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckBoxFactory implements FormWidgetFactory {

	/**
	 * 1 means single choice, and nothing in this class changes it. Rows therefore show the
	 * single-choice box, and tapping an already checked row leaves it checked.
	 */
	int selectMode = 1;
	/**
	 * Instance state shared by every row's click handler. Both lists keep entries from earlier
	 * getViewsFromJson calls on the same factory object.
	 */
	List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	List<String> selectedKeys = new ArrayList<String>();

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String functionId, final Context context, final FieldInfo fieldInfo, CommonListener currentListener)
			throws Exception {

		List<View> views = new ArrayList<View>(1);

		final List<OptionInfo> options = fieldInfo.getOptions();

		LinearLayout parentLay = new LinearLayout(context);
		parentLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		parentLay.setOrientation(LinearLayout.VERTICAL);
		parentLay.setTag(R.id.key, fieldInfo.getKey() + "_parent");
		parentLay.setTag(R.id.parentKey, fieldInfo.getKey());
		parentLay.setTag(R.id.is_quick, fieldInfo.getIs_quick());
		parentLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

		// Reuses the select-item layout only as a label row, hiding its text field and time icon
		// and making it non-clickable.
		View labelLay = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
		((TextView) labelLay.findViewById(R.id.tvNecessary)).setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
		((TextView) labelLay.findViewById(R.id.tvLabel)).setText(fieldInfo.getLabel());
		labelLay.findViewById(R.id.etText).setVisibility(View.GONE);
		labelLay.findViewById(R.id.ivTimeLogo).setVisibility(View.GONE);
		labelLay.setClickable(false);
		parentLay.addView(labelLay);

		// 加分隔线
		View divLine = new View(context);
		// A divider one pixel high under the label.
		divLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		divLine.setBackgroundResource(R.color.divider_color);
		parentLay.addView(divLine);

		if (!StringUtil.isEmpty(fieldInfo.getValue())) {
			// Each parsed entry contributes its id, or objid when id is absent. An entry with
			// neither adds null, which matches no option.
			List<HashMap<String, Object>> hashMaps = cn.oa.android.support.app.util.StringUtil.parserArgs(fieldInfo.getValue());
			for (int i = 0; i < hashMaps.size(); i++) {
				String key = (String) hashMaps.get(i).get("id");
				if (key == null)
					key = (String) hashMaps.get(i).get("objid");
				selectedKeys.add(key);
			}
		}

		for (final OptionInfo option : options) {
			final View v = LayoutInflater.from(context).inflate(R.layout.dataselection_item, null);
			// The row layout holds both box kinds, and only the one matching selectMode is shown
			// and tracked.
			final CheckBox cb = (CheckBox) v.findViewById(selectMode == 1 ? R.id.checkBoxSingle : R.id.checkBoxMultiple);
			v.findViewById(R.id.checkBoxSingle).setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.checkBoxMultiple).setVisibility(selectMode == 1 ? View.GONE : View.VISIBLE);
			cb.setChecked(selectedKeys.contains(option.getKey()));
			cb.setTag(option.getKey());
			checkBoxes.add(cb);
			v.setTag(option.getKey());
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// In single mode with A selected, tapping B clears the list and adds B, and
					// tapping A again changes nothing. In multiple mode, tapping a selected row
					// removes its key.
					if (selectedKeys.contains((String) v.getTag())) { // 取消选中
						if (selectMode != 1) { // 多选模式
							selectedKeys.remove((String) v.getTag());
						}
					} else { // 选中
						if (selectMode == 1) { // 单选模式
							selectedKeys.clear();
							selectedKeys.add((String) v.getTag());
						} else { // 多选模式
							selectedKeys.add((String) v.getTag());
						}
					}

					// The value is rewritten on every tap from the current list. For example, keys
					// A and C give "A,C".
					fieldInfo.setValue(cn.oa.android.support.app.util.StringUtil.join(selectedKeys, ','));

					// Every box is reset from the list, which unchecks the previous choice in
					// single mode.
					for (CheckBox checkBox : checkBoxes) {
						checkBox.setChecked(selectedKeys.contains(checkBox.getTag()));
					}

				}
			});

			// Shows the normal row with its checkbox area and hides the arrow, because tapping
			// selects the row in place.
			v.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);
			v.findViewById(R.id.layNormal).findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
			v.findViewById(R.id.layNormal).findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.layNormal).findViewById(R.id.tvName)).setText(option.getValue());
			parentLay.addView(v);
			// 加分隔线
			View divider = ViewUtils.getDivider(context, 0, 0, 0, 0);
			parentLay.addView(divider);
		}
		views.add(parentLay);

		return views;
	}

}
