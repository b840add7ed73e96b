/*
 * Builds, for editable fields only, a vertical container with a required main-recipient selector.
 * When the item detail sets ishavecc or ishavebcc to 1, it also adds carbon copy and blind carbon
 * copy sections, each made of a switch and a selector. The field value is a JSON object keyed by
 * recipient, carboncopy and blindcarboncopy, and getUsers turns each entry's user ids into member
 * names for display. Each selector's content view is tagged with the field key joined by ☉ to its
 * section type, and that view is what the shared click listener receives. Turning a copy switch
 * off hides its selector and removes that key from the field value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipientFormFactory implements FormWidgetFactory {

	public static final String RECIPIENT_TYPE = "recipient";

	/**
	 * 抄送人
	 */
	public static final String CARBON_COPY_TYPE = "carboncopy";

	/**
	 * 密送人
	 */
	public static final String BLIND_CARBON_COPY_TYPE = "blindcarboncopy";

	/**
	 * Reads value[key].user[0].u, splits it with StringUtil.splitIds, loads the members through
	 * ColleagueModel and joins their profile names with StringUtils.selectMemberName. If the key
	 * or the user array is absent or empty, the lookup fails inside the try block and an empty
	 * string is returned; an empty value skips parsing and the lookup still runs with the empty id
	 * string.
	 */
	private String getUsers(String value, String key) {
		String users = "";
		if (!TextUtils.isEmpty(value)) {
			JSONArray usersArray = JSONUtils.getJSONArray(JSONUtils.getString(value, key, null), "user", null);
			JSONObject userInfo = null;
			try {
				userInfo = usersArray.getJSONObject(0);
				users = JSONUtils.getString(userInfo, "u", "");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		// Members that the lookup does not return add no name, so the result can list fewer names
		// than there are ids.
		List<MemberInfo> memberInfos = ColleagueModel.getInstance().loadMemberListByUsers(StringUtil.splitIds(users));
		List<String> userNames = new ArrayList<String>();
		if (memberInfos != null && memberInfos.size() > 0) {
			for (int i = 0; i < memberInfos.size(); i++) {
				userNames.add(memberInfos.get(i).getProfname());
			}
		}
		users = StringUtils.selectMemberName(userNames, "p_member");
		return users;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String bizId, Context context, final FieldInfo fieldInfo, CommonListener mQuickActionListener) throws Exception {
		List<View> views = new ArrayList<View>();
		// Non-editable fields get an empty list, so the host adds no view for them.
		if (fieldInfo.getIs_edit()) {
			final boolean needCarbonCopy = JSONUtils.getInt(fieldInfo.getItem_detail(), "ishavecc", 0) == 1;
			final boolean needBlindCarbonCopy = JSONUtils.getInt(fieldInfo.getItem_detail(), "ishavebcc", 0) == 1;
			LinearLayout container = new LinearLayout(context);
			container.setTag(R.id.is_quick, fieldInfo.getIs_quick());
			container.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);// 快捷输入显示与隐藏
			container.setTag(R.id.parentKey, fieldInfo.getKey());
			container.setTag(R.id.key, fieldInfo.getKey());
			ViewGroup.LayoutParams selectParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(selectParams);
			container.setOrientation(LinearLayout.VERTICAL);
			// 加入主送人
			View item = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
			TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
			tvLabel.setText("主送人");
			TextView tvNecessary = (TextView) item.findViewById(R.id.tvNecessary);
			// The main recipient is always shown as required, whatever v_required says, and its
			// validator message is built from the label text.
			tvNecessary.setVisibility(View.VISIBLE);

			ViewGroup contentLay = (ViewGroup) item.findViewById(R.id.contentLay);
			contentLay.setTag(R.id.type, fieldInfo.getType());
			contentLay.setTag(R.id.key, fieldInfo.getKey() + "☉" + RECIPIENT_TYPE);
			// The same composite key is set both under R.id.key and as the plain tag; the plain
			// tag lets findViewWithTag reach this selector.
			contentLay.setTag(fieldInfo.getKey() + "☉" + RECIPIENT_TYPE);
			contentLay.setOnClickListener(mQuickActionListener);
			final MaterialTextView etText = (MaterialTextView) contentLay.findViewById(R.id.etText);

			etText.setText(getUsers(fieldInfo.getValue(), RECIPIENT_TYPE));

			etText.addValidator(new RequiredValidator(tvLabel.getText().toString() + "不能为空"));

			container.addView(item);

			// A divider is added only when at least one copy section follows the main selector.
			if (needCarbonCopy || needBlindCarbonCopy)
				container.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
			if (needCarbonCopy) {
				View carbonCopySwitch = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton, null);
				carbonCopySwitch.findViewById(R.id.labelLay).setVisibility(View.GONE);
				TextView tvContent = (TextView) carbonCopySwitch.findViewById(R.id.tvContent);
				tvContent.setText("添加抄送人");
				container.addView(carbonCopySwitch);
				// 加入抄送人
				final ViewGroup carbonCopyLay = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
				carbonCopyLay.findViewById(R.id.labelLay).setVisibility(View.GONE);
				// The divider is inserted at index 0 so it sits above the selector's content; the
				// whole section starts hidden until its switch is on.
				carbonCopyLay.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15), 0, 0, 0), 0);
				carbonCopyLay.setVisibility(View.GONE);

				ViewGroup carbonCopyContentLay = (ViewGroup) carbonCopyLay.findViewById(R.id.contentLay);
				carbonCopyContentLay.setTag(R.id.type, fieldInfo.getType());
				carbonCopyContentLay.setTag(R.id.key, fieldInfo.getKey() + "☉" + CARBON_COPY_TYPE);
				carbonCopyContentLay.setTag(fieldInfo.getKey() + "☉" + CARBON_COPY_TYPE);
				carbonCopyContentLay.setOnClickListener(mQuickActionListener);
				final MaterialTextView carbonCopyEtText = (MaterialTextView) carbonCopyContentLay.findViewById(R.id.etText);
				container.addView(carbonCopyLay);

				final SwitchButton carbonCopysb = (SwitchButton) carbonCopySwitch.findViewById(R.id.sb);
				// A non-empty saved carbon copy list starts the switch on and shows the section;
				// otherwise both start off and hidden.
				String copyMailIds = getUsers(fieldInfo.getValue(), CARBON_COPY_TYPE);
				if (!TextUtils.isEmpty(copyMailIds)) {
					carbonCopyEtText.setText(copyMailIds);
					carbonCopysb.setChecked(true);
					carbonCopyLay.setVisibility(View.VISIBLE);
				} else {
					carbonCopysb.setChecked(false);
					carbonCopyLay.setVisibility(View.GONE);
				}
				// Attached after the initial state is set, so restoring a saved list does not run
				// the removal branch below.
				carbonCopysb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						carbonCopyLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						if (!isChecked)
							try {
								// Unchecking writes the field value back without the carboncopy
								// entry and clears the shown names. If the value does not parse as
								// a JSON object, for example when it is empty, the JSONException
								// is caught and both the value and the text stay as they were.
								JSONObject fieldValueJSONObject = new JSONObject(fieldInfo.getValue());
								fieldValueJSONObject.remove(CARBON_COPY_TYPE);
								fieldInfo.setValue(fieldValueJSONObject.toString());
								carbonCopyEtText.setText("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
				// The divider between the two copy sections is added only when both are enabled.
				if (needBlindCarbonCopy)
					container.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
			}
			if (needBlindCarbonCopy) {
				View blindCarbonCopySwitch = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton, null);
				blindCarbonCopySwitch.findViewById(R.id.labelLay).setVisibility(View.GONE);
				TextView tvContent = (TextView) blindCarbonCopySwitch.findViewById(R.id.tvContent);
				tvContent.setText("添加密送人");
				container.addView(blindCarbonCopySwitch);
				// 加入密送人
				final ViewGroup blindCCLay = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
				blindCCLay.findViewById(R.id.labelLay).setVisibility(View.GONE);
				blindCCLay.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15), 0, 0, 0), 0);
				blindCCLay.setVisibility(View.GONE);

				ViewGroup blindCarbonCopyContentLay = (ViewGroup) blindCCLay.findViewById(R.id.contentLay);
				blindCarbonCopyContentLay.setTag(R.id.type, fieldInfo.getType());
				blindCarbonCopyContentLay.setTag(R.id.key, fieldInfo.getKey() + "☉" + BLIND_CARBON_COPY_TYPE);
				blindCarbonCopyContentLay.setTag(fieldInfo.getKey() + "☉" + BLIND_CARBON_COPY_TYPE);
				blindCarbonCopyContentLay.setOnClickListener(mQuickActionListener);
				final MaterialTextView blindCarbonCopyEtText = (MaterialTextView) blindCarbonCopyContentLay.findViewById(R.id.etText);
				container.addView(blindCCLay);

				final SwitchButton sb = (SwitchButton) blindCarbonCopySwitch.findViewById(R.id.sb);
				// Same start rule as carbon copy, applied to the blindcarboncopy entry: saved
				// names turn the switch on and show the section.
				if (!TextUtils.isEmpty(getUsers(fieldInfo.getValue(), BLIND_CARBON_COPY_TYPE))) {
					blindCarbonCopyEtText.setText(getUsers(fieldInfo.getValue(), BLIND_CARBON_COPY_TYPE));
					sb.setChecked(true);
					blindCCLay.setVisibility(View.VISIBLE);
				} else {
					sb.setChecked(false);
					blindCCLay.setVisibility(View.GONE);
				}
				// Attached after the initial state, like the carbon copy switch, so only a change
				// made by the user can remove the saved entry.
				sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						blindCCLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						if (!isChecked)
							try {
								// Same removal as carbon copy, for the blindcarboncopy key.
								JSONObject fieldValueJSONObject = new JSONObject(fieldInfo.getValue());
								fieldValueJSONObject.remove(BLIND_CARBON_COPY_TYPE);
								fieldInfo.setValue(fieldValueJSONObject.toString());
								blindCarbonCopyEtText.setText("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
			}
			views.add(container);
		}
		return views;
	}
}
