/*
 * Builds the read-only detail view for one form field, choosing how to render it from the field's
 * type string. Most types fill one label-and-content row inflated from a layout and return it.
 * Checklists, vacations and style-2 member fields return their own views early instead. Member and
 * department names are resolved through a MyTask: its NamesTaskListener loads them in get and
 * writes them into the content view in update. Dates are formatted either through Tools, using the
 * field's DateTimeSettingInfo, or through getDateFormatString.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.view.AuditTextView;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 详情页，单行显示控件
 *
 */
public class CasesDisplayLineFactory extends FormDetailWidgetFactoryBase {
	/**
	 * Shared row views; both getViewsFromJson and generateSimpleView reassign them, so after a
	 * vacation field they hold the last row built.
	 */
	private TextView labelView;
	private MaterialTextView contentView;
	/**
	 * Saved on each call; goReadStateActivity casts it to Activity, and the row and line builders
	 * inflate and colour with it.
	 */
	private Context context;
	/**
	 * If no date settings are available, a value equal to this string is cleared and shown as
	 * empty.
	 */
	private static final String EMPTY_DATE_VALUE = "0000-00-00 00:00:00";

	@SuppressWarnings("rawtypes")
	@Override
	public List<View> getViewsFromJson(String fieldJson, Context context, FieldInfo fieldInfo,
                                       CommonListener listener) throws Exception {
		this.context=context;
		List<View> list = new ArrayList<View>();

		View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
		labelView = (TextView) view.findViewById(R.id.tvLabel);
		contentView = (MaterialTextView) view.findViewById(R.id.tvContent);
		contentView.setHint("");
		contentView.setId(ViewUtils.generateViewId());
		if (!TextUtils.isEmpty(fieldInfo.getLabel())) {
			labelView.setText(fieldInfo.getLabel());
		}
		if ("selectmember".equals(fieldInfo.getType())
				|| "roles".equals(fieldInfo.getType())) {
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {

				// showstyle comes from item_detail and defaults to 1. Style 1 writes names into
				// the row asynchronously, style 2 returns a ReadPersonView on its own, and any
				// other value leaves the row content empty.
				int showstyle = 1;
				if (!TextUtils.isEmpty(fieldInfo.getItem_detail())) {
					showstyle = JSONUtils.getInt(fieldInfo.getItem_detail(),
							"showstyle", 1);
				}
				if (showstyle == 1) {

					// A value containing the "d": key is parsed as departments and anything else
					// as users. This also picks the count suffix and decides whether tapping is
					// enabled.
					if (fieldInfo.getValue().contains("\"d\":"))
						getNames(contentView, fieldInfo, false);
					else
						getNames(contentView, fieldInfo, true);
				} else if (showstyle == 2) {
					list.add(getMemberView(context, fieldInfo));
					return list;
				}
			}
		} else if ("category".equals(fieldInfo.getType())) {
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {
				//判断格式是不是json格式，如果是json格式，则进行解析
				if(fieldInfo.getValue().startsWith("[{")&&fieldInfo.getValue().contains("\"id\":")) {
					getCategoryValue(contentView, fieldInfo.getValue());
				}else{
					contentView.setText(fieldInfo.getValue());
				}
			}

		}else if ("datetimesection".equals(fieldInfo.getType()) || "datetime".equals(fieldInfo.getType()) || "dateinterval".equals(fieldInfo.getType()) || "date".equals(fieldInfo.getType())) {
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {
				// A parse failure gives null rather than an exception, which sends the value to
				// the fallback formatting below.
				DateTimeSettingInfo settingInfo = (DateTimeSettingInfo) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(fieldInfo.getItem_detail(), DateTimeSettingInfo.class);
				StringBuilder sb = new StringBuilder();
				if(settingInfo != null){
					// Two values joined by ☉ are a start and end, shown as 从 start, a newline,
					// then 至 end. An empty end shows the start alone.
					if(fieldInfo.getValue().contains("☉")) {
						// The -1 limit keeps a trailing empty part, so a value such as X☉ still
						// yields two elements, with values[1] as the empty end.
						String values [] = fieldInfo.getValue().split("☉", -1);
						CreateFormResultInfo startTime = Tools.getSingleDefaultTime(settingInfo, values[0], true);
						if (TextUtils.isEmpty(values[1])) {
							sb.append(startTime.text);
						} else {
							CreateFormResultInfo endTime = Tools.getSingleDefaultTime(settingInfo, values[1], true);
							sb.append("从");
							sb.append(startTime.text);
							sb.append("\n");
							sb.append("至");
							sb.append(endTime.text);
						}
					}else{
						CreateFormResultInfo resultInfo = Tools.getSingleDefaultTime(settingInfo, fieldInfo.getValue(), true);
						sb.append(resultInfo.text);
					}

				}else{

					// With no settings, the fixed empty-date string is cleared on the field
					// itself, and the row ends up empty because sb stays empty.
					if (EMPTY_DATE_VALUE.equals(fieldInfo.getValue())) {
						fieldInfo.setValue("");
						contentView.setText(fieldInfo.getValue());
					} else if (fieldInfo.getValue().contains("☉")) {
						String values[] = fieldInfo.getValue().split("☉", -1);
						sb.append(getDateFormatString(values[0], values[1]));
						contentView.setLineSpacing(ViewUtil.dip2px(context, 6), 1);
					} else {
						sb.append(getDateFormatString(fieldInfo.getValue(), ""));
					}
				}
				contentView.setText(sb.toString());

			}
		} else if("timeperiod".equals(fieldInfo.getType())) {
			// The label is replaced with a fixed text meaning "report period"; the range comes
			// from the reportdate key of the JSON value.
			labelView.setText("汇报时段");
			String reportDate = JSONUtils.getString(fieldInfo.getValue(), "reportdate", "");
			StringBuilder sb = new StringBuilder();
			if (reportDate.contains("☉")) {
				String values[] = reportDate.split("☉");
				sb.append(getDateFormatString(values[0], values[1]));
				contentView.setLineSpacing(ViewUtil.dip2px(context, 6), 1);
			} else if (!TextUtils.isEmpty(reportDate)) {
				sb.append(getDateFormatString(reportDate, ""));
			}
			contentView.setText(sb.toString());
		} else if ("checklist".equals(fieldInfo.getType()) || "audit_text_view".equals(fieldInfo.getType())) {
			// 可审核详情控件;
			AuditTextView auditView = new AuditTextView(context);
			// The value must be a JSON array of CheckInfo objects; the AuditTextView replaces the
			// inflated row entirely.
			auditView.setData((ArrayList<CheckInfo>) JSONUtils.fromJson(fieldInfo.getValue(), new TypeToken<List<CheckInfo>>() {
			}.getType()));
			list.add(auditView);
			return list;
		}else if("vacation".equals(fieldInfo.getType())) {
			//定义一下标题
			String texts[] = fieldInfo.getLabel() == null ? null : fieldInfo.getLabel().split(",");
			String vacationCategory = "";
			String vacationTimeNode = "";
			String vacationDuration = "";
			String vacationWhy = "";
			// Labels come from the comma-separated field label. With fewer than four parts, such
			// as a,b,c, all four fall back to string resources; a,b,c,d maps to category, time,
			// duration and reason, in that order.
			if(texts == null || texts.length < 4){
				vacationCategory = context.getString(R.string.vacation_label_type);
				vacationTimeNode = context.getString(R.string.vacation_label_time);
				vacationDuration = context.getString(R.string.vacation_label_length);
				vacationWhy = context.getString(R.string.vacation_label_desc);
			}else{
				vacationCategory = texts[0];
				vacationTimeNode = texts[1];
				vacationDuration = texts[2];
				vacationWhy = texts[3];
			}
			VacationFactory.ValueInfo valueInfo = (VacationFactory.ValueInfo) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(fieldInfo.getValue(), VacationFactory.ValueInfo.class);
			String categoryValue = "";
			StringBuilder sb = new StringBuilder();
			String leaveType = "";
			String explanation = "";
			if (valueInfo != null) {
				// Each date entry becomes its value, a space and its section, with newlines
				// between entries, so two entries give two lines and no trailing newline.
				if (valueInfo.getDate() != null && valueInfo.getDate().size() > 0) {
					for (VacationFactory.ValueInfo.Date date : valueInfo.getDate()) {
						sb.append(date.getValue());
						sb.append(" ");
						sb.append(date.getSection());
						if (valueInfo.getDate().indexOf(date) != valueInfo.getDate().size() - 1) {
							sb.append("\n");
						}
					}
				}
				// A missing type, leave or message becomes an empty string, so every row still
				// renders.
				categoryValue = valueInfo.getType() == null || valueInfo.getType().getParamname() == null ? "" : valueInfo.getType().getParamname();
				leaveType = valueInfo.getLeave() == null ? "" : valueInfo.getLeave();
				explanation = valueInfo.getVacationmsg() == null ? "" : valueInfo.getVacationmsg();

			}
			//构建分隔线
			TypedValue value = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.oaListItemDividerColor, value, true);
			int margin = ViewUtil.dip2px(context, 15);

			// Four rows separated by three dividers, each inset 15dp on both sides, are returned
			// in place of the inflated row.
			list.add(generateSimpleView(vacationCategory,categoryValue));
			list.add(generateLineView(value.resourceId, margin));
			list.add(generateSimpleView(vacationTimeNode,sb.toString()));
			list.add(generateLineView(value.resourceId, margin));
			list.add(generateSimpleView(vacationDuration,leaveType));
			list.add(generateLineView(value.resourceId, margin));
			list.add(generateSimpleView(vacationWhy,explanation));
			return list;
		} else if ("dataradio".equals(fieldInfo.getType()) || "dataselection".equals(fieldInfo.getType())) {
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {
				// Reads the list array from the value, defaulting to empty. Each element's
				// formtitle is followed by a full-width comma, so titles A and B build A，B，; the
				// last comma is then removed, giving A，B.
				JSONArray array = JSONUtils.getJSONArray(fieldInfo.getValue(), AppData.RET.LIST, new JSONArray());
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < array.length(); i++) {
					sb.append(JSONUtils.getString(array.getJSONObject(i), "formtitle", "") + "，");
				}
				int index = sb.lastIndexOf("，");
				if (index >= 0) {
					sb.deleteCharAt(index);
				}
				contentView.setText(sb);
			}
		} else if ("address".equals(fieldInfo.getType())) {
			// Only a non-empty address is shown; otherwise the row content stays empty.
			AddressInfo addressInfo = JSONUtils.fromJson(fieldInfo.getValue(), AddressInfo.class);
			if (addressInfo != null) {
				if (addressInfo.getAddress() != null) {
					if (!TextUtils.isEmpty(addressInfo.getAddress())) {
						contentView.setText(addressInfo.getAddress());
					}
				}
			}
		} else {
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {
				// Any other type is rendered as HTML after each ☉ separator is turned into a
				// newline.
				contentView.setText(Html.fromHtml(fieldInfo.getValue().replace("☉", "\n")));
			}
		}
		list.add(view);
		return list;
	}

	/**
	 * Parses the value into a list of maps and takes each entry's name, falling back to shortname.
	 * For example, an entry with name A and one with only shortname B show as the names joined
	 * with a comma: A,B.
	 */
	private void getCategoryValue(TextView view, String value) {
		List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		if(!StringUtil.isEmpty(value)){
			List<HashMap<String, Object>> array=cn.oa.android.support.app.util.StringUtil.parserArgs(value);
			for(int i=0;i<array.size();i++){
				String id=(String) array.get(i).get("id");
				if(id==null){
					id=(String) array.get(i).get("objid");
				}
				String name=(String) array.get(i).get("name");
				if(name==null){
					name=(String) array.get(i).get("shortname");
				}
				ids.add(id);
				names.add(name);
			}
		}
		view.setText(cn.oa.android.support.app.util.StringUtil.join(names, ','));
	}

	/**
	 * Formats a start and an optional end as 从 start, a new line, then 至 end, each shown as date,
	 * bracketed weekday and clock, with any 星期 weekday prefix rewritten to 周. An empty end, or an
	 * end that parses to the special millisecond value tested below, returns the start alone
	 * without 从. A start that parses to that value returns an empty string. Parse errors propagate
	 * to the caller.
	 */
	private String getDateFormatString(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DateUtil.c);
		long startTimeMillis = format.parse(start).getTime();
		if(-62170185600000L == startTimeMillis){
			return "";
		}
		// A start at exactly epoch zero keeps the weekday and clock but drops the date part.
		String startTime = startTimeMillis == 0 ? "" : DateUtil.getStringByFormat(startTimeMillis, DateUtil.d);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTimeMillis);
		String day = TextUtils.isEmpty(start) ? "" : "(" + DateFormat.format("E", startTimeMillis) + ")";
		String startClock = TextUtils.isEmpty(start) ? "" : DateUtil.getStringByFormat(startTimeMillis, DateUtil.i);
		String s = "从 " + startTime + day + " " + startClock;
		if(s.contains("星期")) {
			s = s.replaceAll("星期", "周");
		}

		if (TextUtils.isEmpty(end)) {
			return s.replace("从 ", "");
		}

		long endTimeMillis = format.parse(end).getTime();
		if(-62170185600000L == endTimeMillis){
			return s.replace("从 ", "");
		}
		String endTime = endTimeMillis == 0 ? "" : DateUtil.getStringByFormat(endTimeMillis, DateUtil.d);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(endTimeMillis);
		String endDay = TextUtils.isEmpty(end) ? "" : "(" + DateFormat.format("E", endTimeMillis) + ")";
		String endClock = TextUtils.isEmpty(end) ? "" : DateUtil.getStringByFormat(endTimeMillis, DateUtil.i);
		s += "\n至 " + endTime + endDay + " " + endClock;
		if(s.contains("星期")) {
			s = s.replaceAll("星期", "周");
		}

		return s;
	}


	/**
	 * Builds a ReadPersonView with its count and bottom line hidden. With a value set, tapping the
	 * read area calls goReadStateActivity with an empty id list.
	 */
	private View getMemberView(Context context, final FieldInfo fieldInfo) {
		final ReadPersonView view = new ReadPersonView(context);
		view.setTag(R.id.key, fieldInfo.getKey());
		view.setTag(R.id.type, fieldInfo.getType());
		view.setNeedCount(false);
		view.getBottomLine().setVisibility(View.GONE);
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			view.getLayReadParent().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goReadStateActivity(fieldInfo, new ArrayList<Long>());
				}
			});

			view.setData(fieldInfo.getValue(), "", "", "");
		}

		view.setTitle(fieldInfo.getLabel());

		return view;
	}

	/**
	 * 提供通过部门或人员ID获取姓名字符串的方法
	 *
	 * @param showView    显示结果的TextView
	 * @param fieldInfo
	 * @param isUsersList 类型是Users还是Depart
	 */
	private void getNames(final TextView showView, final FieldInfo fieldInfo, final boolean isUsersList) {
		// Separators become newlines before parsing. The listener carries this value, the target
		// view and the field into its get and update steps, and update only shows what get loaded.
		final String value = fieldInfo.getValue().replace("☉", "\n");
		MyTaskItem item = new MyTaskItem();
		item.setListener(new NamesTaskListener(this, isUsersList, value, showView, fieldInfo));
		MyTask task = new MyTask();
		task.execute(item);
	}


	/**
	 * If item_detail lacks either requrl or reqdata, the ids open the generic list with type u; if
	 * both are present, the CRM home page receives those two strings. The saved context must be an
	 * Activity.
	 */
	final void goReadStateActivity(FieldInfo fieldInfo, ArrayList<Long> allids) {
		if (TextUtils.isEmpty(JSONUtils.getString(fieldInfo.getItem_detail(), "requrl", "")) || TextUtils.isEmpty(JSONUtils.getString(fieldInfo.getItem_detail(), "reqdata", ""))) {
			UIHelper.goGeneralList((Activity) context, allids, "u");
		} else {
			UIHelper.goCrmHomeActivity((Activity) context, JSONUtils.getString(fieldInfo.getItem_detail(), "requrl", ""), JSONUtils.getString(fieldInfo.getItem_detail(), "reqdata", ""), 0);
		}
	}
//动态生成细线
	private View generateLineView(int resId, int margin) {
		// Builds a line coloured from the given resource and indents it by the margin on both
		// sides; the cast assumes LinearLayout params.
		View view = FormUtils.getLineView(context, 0, context.getResources().getColor(resId));
		((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(margin, 0, margin, 0);
		return view;
	}
//动态生成一个正文显示
	private View generateSimpleView(String textLabel,String texContent) {
		// Inflates a fresh label-and-content row and points the shared labelView and contentView
		// fields at it.
		View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
		labelView = (TextView) view.findViewById(R.id.tvLabel);
		contentView = (MaterialTextView) view.findViewById(R.id.tvContent);
		contentView.setHint("");
		contentView.setId(ViewUtils.generateViewId());
		labelView.setText(textLabel);
		contentView.setText(texContent);
		return view;
	}

	/**
	 * Resolves the ids in the value into member or department names. get parses the ids and loads
	 * the records; update joins the loaded names into showView.
	 */
	private static class NamesTaskListener extends MyTaskListener {

		/**
		 * Holds the loaded records for at most the first ten ids. It starts empty, so update shows
		 * nothing if get fails or skips the lookup.
		 */
		List<? extends BaseInfo> moreinfos;
		/**
		 * Every parsed id, not only the ten that are loaded; used for the total count and for the
		 * tap-through list.
		 */
		ArrayList<Long> allids;
		boolean isMore;
		final boolean isUsersList;
		final String value;
		final TextView showView;
		final FieldInfo fieldInfo;
		final CasesDisplayLineFactory outer;
		NamesTaskListener(final CasesDisplayLineFactory outer,boolean isUsersList, String value, TextView showView, FieldInfo fieldInfo)
		{
			super();
			this.outer = outer;
			this.isUsersList = isUsersList;
			this.value = value;
			this.showView = showView;
			this.fieldInfo = fieldInfo;
			isMore = false;
			moreinfos = isUsersList ? new ArrayList() : new ArrayList();
			allids = new ArrayList();

		}

		@Override
		public void get() {
			// A value containing this marker skips the lookup and shows a fixed text meaning the
			// whole company.
			if(value.contains("20381007"))
			{
				showView.setText("公司全部人");
			} else
			{
				try
				{
					List list = null;
					if(isUsersList)
						list = cn.oa.android.app.component.util.JSONUtils.parserUsers(value);
					else
						list = cn.oa.android.app.component.util.JSONUtils.parserDepartment(value);
					allids.addAll(list);
					// Only the first ten ids are looked up. With 12 ids, isMore is set and the
					// text later ends in 等12人.
					if(list.size() > 10)
					{
						isMore = true;
						list = list.subList(0, 10) ;
					}
					if(isUsersList)
						moreinfos = ColleagueModel.getInstance().loadMemberListByUsers(list);
					else
						moreinfos = ColleagueModel.getInstance().loadDepartmentList(list);
				}
				catch(Exception exception)
				{
					// A failure is only logged, leaving moreinfos unchanged, so update adds no
					// text.
					exception.printStackTrace();
				}
			}
		}

		@Override
		public void update() {
			if(value.contains("20381007"))
			{
			} else
				if(showView != null && moreinfos.size() > 0)
				{
					StringBuilder stringbuilder = new StringBuilder();
					BaseInfo baseinfo;
					// The loop appends a comma after every name and the trailing one is cut below,
					// so names A and B become A,B.
					for(Iterator iterator = moreinfos.iterator(); iterator.hasNext(); stringbuilder.append(","))
					{
						baseinfo = (BaseInfo)iterator.next();
						stringbuilder.append(isUsersList ? ((MemberInfo)baseinfo).getProfname() : ((DepartmentInfo)baseinfo).getDeptname());
					}

					String names = stringbuilder.toString();
					names = names.substring(0, names.length() - 1);
					if(isMore)
					{
						// With more than ten ids, the total count follows 等, then a person or
						// department suffix, e.g. A,…,J等12人.
						names = (new StringBuilder(String.valueOf(names))).append("等").append(allids.size()).append(isUsersList ? "\u4EBA" : "\u4E2A\u90E8\u95E8").toString();
					}
					showView.setText(names);
					//跳转到具体列表
					if(isUsersList && allids.size() > 3)
						showView.setOnClickListener(new OpenReadStateListener(this));
				}
		}

	}

	private static class OpenReadStateListener implements View.OnClickListener {

		final NamesTaskListener taskListener;
		OpenReadStateListener(NamesTaskListener taskListener)
		{
			this.taskListener = taskListener;
		}

		public void onClick(View view)
		{
			// Opens the read-state page with every parsed id, through the factory that started the
			// lookup.
			taskListener.outer.goReadStateActivity(taskListener.fieldInfo, taskListener.allids);
		}
	}
}
