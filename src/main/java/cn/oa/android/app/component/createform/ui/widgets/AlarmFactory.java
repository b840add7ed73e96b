/*
 * Turns a field whose value is a JSON array of reminder entries into one vertical block. The block
 * starts with an HTML title and a required marker, then adds one tappable AlarmItem row and a
 * divider for each entry that has reminder timing. Each row reads the entry's name, mobile_show
 * and first alarmtime object, turns timemode and value into a short Chinese description, and tags
 * itself with its index, a composite key and the field type for the CommonListener. An empty value
 * or an array that fails to parse gives an empty list. The static lists hold matching reminder
 * presets by index.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> views = new ArrayList<View>(1);

		// No value means no views at all, not even the title.
		if (TextUtils.isEmpty(field.getValue())) {
			return views;
		}

		LinearLayout itemsLay = new LinearLayout(context);
		itemsLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		itemsLay.setOrientation(LinearLayout.VERTICAL);
		View titleView = LayoutInflater.from(context).inflate(R.layout.create_item_title, null);
		TextView tvLabel = (TextView) titleView.findViewById(R.id.tvLabel);
		tvLabel.setText(Html.fromHtml(field.getLabel()));
		itemsLay.setTag(R.id.is_quick, field.getIs_quick());
		itemsLay.setTag(R.id.parentKey, field.getKey());
		itemsLay.setTag(R.id.key, field.getKey());
		itemsLay.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		TextView tvNecessary = (TextView) titleView.findViewById(R.id.tvNecessary);
		tvNecessary.setVisibility(field.getV_required() != null ? View.VISIBLE : View.GONE);
		itemsLay.addView(titleView);
		JSONArray jsonArray;
		try {
			// A parse failure also returns the empty list and drops the block built above.
			jsonArray = new JSONArray(field.getValue());
		} catch (Exception e) {
			e.printStackTrace();
			return views;
		}
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject and the getString calls below throw JSONException when an element
				// is not an object or a key is missing, and the exception leaves this method.
				JSONObject itemObj = jsonArray.getJSONObject(i);
				final String name = JSONUtils.getString(itemObj, "name", "");
				final String mobile = JSONUtils.getString(itemObj, "mobile_show", "");
				final JSONArray alarmtimeArr = JSONUtils.getJSONArray(itemObj, "alarmtime", null);
				// An item without alarmtime, or with an empty one, shows no row; otherwise the first
				// object of alarmtime needs timemode and value strings.
				if (null != alarmtimeArr && alarmtimeArr.length() > 0) {
					final String timemodeStr = alarmtimeArr.getJSONObject(0).getString("timemode");
					final String valueStr = alarmtimeArr.getJSONObject(0).getString("value");
					String description = "";// 提前x分钟
					String timeUnitName = "";
					// An unrecognised timemode leaves the unit empty, so value 5 shows as just
					// "5".
					if (timemodeStr.equals("minute")) {
						timeUnitName = "分钟";
					} else if (timemodeStr.equals("hour")) {
						timeUnitName = "小时";
					} else if (timemodeStr.equals("day")) {
						timeUnitName = "天";
					}
					// Example: timemode hour with value 2 gives "2小时"; value "0" or an empty value
					// gives the first preset label, whatever the unit.
					if (valueStr.equals("0") || TextUtils.isEmpty(valueStr)) {
						description = alarmLabels.get(0);
					} else {
						description = valueStr + timeUnitName;
					}
					final AlarmItem alarmItem = new AlarmItem(context, name, mobile, description);
					// The plain tag is the array index, and the key tag appends the index to the
					// field key after a separator character, so each row maps back to its entry.
					alarmItem.setTag(i);
					alarmItem.setTag(R.id.key, field.getKey() + "\u2609" + i);
					alarmItem.setTag(R.id.type, field.getType());
					alarmItem.setOnClickListener(commonListener);
					itemsLay.addView(alarmItem);
					// The divider is indented 15dp on the left, converted to pixels.
					itemsLay.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15), 0, 0, 0));
				}

			}
		}

		views.add(itemsLay);
		return views;

	}

	/**
	 * The three lists run in parallel: index i gives the lead time in minutes, its label and its
	 * unit. For example, index 5 is 120, "2小时" and hour, and index 0 pairs 0 minutes with the
	 * label used above for a zero value.
	 */
	public static final List<Integer> alarmMinutes = Arrays.asList(0, 10, 15, 30, 60, 2 * 60, 24 * 60);
	public static final List<String> alarmLabels = Arrays.asList("不提醒", "10分钟", "15分钟", "30分钟", "1小时", "2小时", "1天");
	public static final List<String> timeUnits = Arrays.asList("minute", "minute", "minute", "minute", "hour", "hour", "day");

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	/**
	 * As an inner, non-static class it can only be created through an AlarmFactory instance, as
	 * getViewsFromJson does.
	 */
	public class AlarmItem extends LinearLayout {

		Context context;
		String name = "";
		String mobile = "";
		MaterialTextView contentView;

		public AlarmItem(Context context, String name, String mobile, String alarmTime) {
			super(context);
			this.context = context;
			this.name = name;
			this.mobile = mobile;
			LayoutInflater.from(context).inflate(R.layout.create_item_content, this);
			contentView = (MaterialTextView) findViewById(R.id.etText);
			setContent(alarmTime);
		}

		/**
		 * Builds name(mobile time) with no separator between mobile and time, so name N, mobile M
		 * and time 2小时 give "N(M2小时)". Everything from the opening bracket to the end is greyed
		 * and sized to 15dp in pixels. Nothing happens if the layout has no etText.
		 */
		public void setContent(String alarmTime) {
			if (null != contentView) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				ForegroundColorSpan greySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_3));
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtil.dip2px(context, 15));
				builder.append(name).append("(").append(mobile).append(alarmTime).append(")");
				int startFrom = name.length();
				builder.setSpan(greySpan, startFrom, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan, startFrom, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.setText(builder);
			}
		}
	}

}
