/*
 * Builds the form row for a date-time range field. The row has a label, a required marker, a clock
 * icon and a text view that shows the current range, and each tappable part carries its field key
 * and type as tags and passes clicks to the shared CommonListener. The field value holds a start
 * and an end separated by "☉". Fields keyed "summarydate" or "reportdate" are formatted by
 * getReportDefaultVaule, using the "defval" entry of the item detail JSON; all other fields are
 * formatted by getDefaultVauleText. If parsing fails, the error is logged and the text is left
 * empty, so the row is still built.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/** 
* @Description: 日期时间选择
*/
@SuppressLint("SimpleDateFormat")
public class DateTimeSelectionFactory implements FormWidgetFactory {
	
	/**
	 * Placeholder timestamp for an unset start or end; if either side of the range equals it, no
	 * text is shown.
	 */
	private static final String EMPTY_DATE_TIME = "0000-00-00 00:00:00";
	
	/**
	 * Returns display text for a "start☉end" value. It returns an empty string when the value is
	 * empty, has no separator, has EMPTY_DATE_TIME on either side, or fails to parse. Otherwise
	 * both sides are parsed with the DateUtil.f pattern into epoch milliseconds and passed to
	 * DateUtils.getDisplayText along with the field type.
	 */
	private String getDefaultVauleText(FieldInfo fieldInfo){
		String value = "";
		if(!TextUtils.isEmpty(fieldInfo.getValue()) && fieldInfo.getValue().contains("☉")){
			try {
				String[] dtValstr = fieldInfo.getValue().split("☉");
				if(dtValstr != null && dtValstr.length > 0 && !dtValstr[0].equals(EMPTY_DATE_TIME) && !dtValstr[1].equals(EMPTY_DATE_TIME)){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtil.f);
					value = DateUtils.getDisplayText(fieldInfo.getType(), DateUtil.d, simpleDateFormat.parse(dtValstr[0]).getTime(), simpleDateFormat.parse(dtValstr[1]).getTime(), 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * 工作总结与工作计划默认值处理
	 * @param fieldInfo
	 * @return
	 */
	private String getReportDefaultVaule(FieldInfo fieldInfo) {
		// Returns an empty string for an empty value or one without "☉". Otherwise the period kind
		// comes from the "defval" key of the item detail JSON, and is an empty string when that
		// key is absent.
		String reportDefVal = fieldInfo.getValue();
		try {
			if(!TextUtils.isEmpty(reportDefVal) && reportDefVal.contains("☉")){
				String[] reportTimeStrs = reportDefVal.split("☉");
				String summaryStartEndDefValStr = "";
				// The item detail must be valid JSON; otherwise the JSONException is caught below
				// and the field shows no text.
				JSONObject jsonObject = new JSONObject(fieldInfo.getItem_detail());
				String date_type = jsonObject.has("defval") ? jsonObject.getString("defval") : "";
				if(reportTimeStrs == null){
					return "";
				}
				
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtil.d);
				// For kinds 2 to 6 only the start date is parsed, with the DateUtil.d pattern, and
				// it seeds the Calendar that Tools.setDateType reads. The end date is used only by
				// the default branch.
				Date startTimeDate = simpleDateFormat.parse(reportTimeStrs[0]);
				cal.setTime(startTimeDate);
				int type = Tools.getCurrentTimeType(date_type);
				switch (type) {
				case 2:// 默认值为当天
					// Reformats the parsed start date with the same pattern, so the text is the
					// single start day.
					summaryStartEndDefValStr = simpleDateFormat.format(startTimeDate);
					break;
				case 3:// 默认值为当年
					new SimpleDateFormat("yyyy");
					summaryStartEndDefValStr = Tools.setDateType("year" , cal);
					break;
				case 4:// 默认值为当月
					summaryStartEndDefValStr = Tools.setDateType("month" , cal);
					break;
				case 5:// 默认值为当周
					summaryStartEndDefValStr = Tools.setDateType("week" , cal);
					break;
				case 6:// 默认值为当季
					summaryStartEndDefValStr = Tools.setDateType("quarter" , cal);
					break;
				default:// 全部时间 和 自定义
					// Any other kind shows both raw halves on two lines, "从" (from) the start and
					// "至" (to) the end, without parsing the end.
					summaryStartEndDefValStr = "从" + reportTimeStrs[0] + "\n至" +reportTimeStrs[1];
					break;
				}
				return summaryStartEndDefValStr;
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public List<View> getViewsFromJson(String parentKey, Context context,FieldInfo fieldInfo, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		// Inflated with no parent, so the container that adds this row supplies its layout params.
		View mDateTimeView = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver2, null);
		mDateTimeView.setTag(R.id.is_quick,fieldInfo.getIs_quick());
		// Non-quick fields are built but hidden (GONE). The same flag is stored as a tag so the
		// view can be found and shown later.
		mDateTimeView.setVisibility(fieldInfo.getIs_quick()?View.VISIBLE:View.GONE);
		
		TextView textView = (TextView) mDateTimeView.findViewById(R.id.tvLabel);
		textView.setText(Html.fromHtml(fieldInfo.getLabel()));
		mDateTimeView.setTag(R.id.parentKey, fieldInfo.getKey());

		ImageView logo = (ImageView) mDateTimeView.findViewById(R.id.ivTimeLogo);
		// The "☉image" suffix lets the listener tell an icon tap from a tap on the text, which
		// carries the bare key.
		logo.setTag(R.id.key, fieldInfo.getKey() + "☉image");
		logo.setTag(R.id.type,fieldInfo.getType());
		logo.setOnClickListener(listener);
		
		MaterialTextView mEtText = (MaterialTextView) mDateTimeView.findViewById(R.id.etText);
		if (!TextUtils.isEmpty(fieldInfo.getHint())) {
			mEtText.setHint(fieldInfo.getHint());
		}
		// Each instance gets a generated id, so two date fields built from this layout do not
		// share the etText id.
		mEtText.setId(ViewUtils.generateViewId());
		mEtText.setTag(R.id.key, fieldInfo.getKey());
		mEtText.setTag(R.id.type, fieldInfo.getType());
		mEtText.setTag(R.id.itemDetail, fieldInfo.getItem_detail());
		mEtText.setTag(R.id.maxCount, fieldInfo.getMax_count());
		mEtText.setOnClickListener(listener);
		
		TextView tvNecessary = (TextView) mDateTimeView.findViewById(R.id.tvNecessary);
		// The required marker shows whenever a required rule exists, whatever its content.
		tvNecessary.setVisibility(fieldInfo.getV_required()==null?View.GONE:View.VISIBLE);
		
		// 工作总结与工作计划默认值处理
		if("summarydate".equals(fieldInfo.getKey()) || "reportdate".equals(fieldInfo.getKey())){
			mEtText.setText(getReportDefaultVaule(fieldInfo));
		}else{
			mEtText.setText(getDefaultVauleText(fieldInfo));
		}
		
		FormUtils.addValidators(mEtText, fieldInfo);
		views.add(mDateTimeView);
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// Resource id of the editable-tips view inside this row's layout.
		return R.id.tvEditable;
	}
	
}
