/*
 * Static helpers shared by the form editor and plan-report screens: default values and labels for
 * date fields, attachment download state, read-state JSON, screen metrics, and check-in location
 * handling. Date logic passes integer type codes between methods: getTimeType and
 * getCurrentTimeType produce codes, and getDefaultTimeInMills and getDateText consume them (3
 * year, 4 month, 5 week, 6 quarter, 8 date-time, 9 day). The location flow runs from
 * getCustomerLatLng, which fetches coordinates asynchronously, to either the check-in activity or
 * compareLatLng. compareLatLng measures the distance with getDistance, checks it against the
 * field's tolerance, and writes the JSON built by getSignWriteValue back into the form. The month,
 * year and quarter boundary methods share the static dateFormat and dateTimeFormat instances, and
 * getScreenConfig publishes its results through Global's static fields.
 */
package cn.oa.android.app.component.editor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.checkin.ui.CheckItemDetailInfo;
import cn.oa.android.app.component.editor.settings.Global;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;
import cn.oa.android.support.app.map.LatLng;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the only mutable statics are the shared
 * formatters and the Global fields written by getScreenConfig.
 */
public class Tools {

	/**
	 * 
	 * @param type
	 *            3:年，4：月，5：周，6：季度，9：日
	 * @return
	 */
	public static long getDefaultTimeInMills(DateTimeSettingInfo setting, int type, String selectTime, boolean isStartTime)
			throws ParseException {
		// A null setting is replaced by a fresh object so the getDefset call below never
		// dereferences null.
		if (setting == null) {
			setting = new DateTimeSettingInfo();
		}
		// Starts from the current time, which is returned unchanged when selectTime is empty and
		// the setting has no defset.
		long result = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.c);
		// selectTime wins over defset. It must match the DateUtil.c pattern, otherwise the
		// ParseException propagates to the caller.
		if (!TextUtils.isEmpty(selectTime)) {
			Date d = sdf.parse(selectTime);
			result = d.getTime();
		} else if (!TextUtils.isEmpty(setting.getDefset())) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(result);
			// Start values are clamped to second 0 and millisecond 0, end values to 59 and 999, so
			// an end bound includes its whole final minute.
			calendar.set(Calendar.SECOND, isStartTime ? 0 : 59);
			calendar.set(Calendar.MILLISECOND, isStartTime ? 0 : 999);
			// For types 8 and 9 the hour and minute are also forced to the start or end of the
			// day. For example, an end bound computed at 14:37 becomes 23:59:59.999 of that day.
			if (type == 9 || type == 8) {
				calendar.set(Calendar.HOUR_OF_DAY, isStartTime ? 0 : 23);
				calendar.set(Calendar.MINUTE, isStartTime ? 0 : 59);
			}
			// TODAY keeps the date and YESTERDAY or TOMORROW shift it by one day. Any other defset
			// value falls through, giving today with the clamped time fields.
			if (TODAY_TYPE.equals(setting.getDefset())) {
				// none
			} else if (YESTERDAY_TYPE.equals(setting.getDefset())) {
				calendar.add(Calendar.DATE, -1);
			} else if (TOMORROW_TYPE.equals(setting.getDefset())) {
				calendar.add(Calendar.DATE, 1);
			}
			result = calendar.getTimeInMillis();
		}
		return result;
	}

	/**
	 * @param setting
	 * @return 8：日期时间，9：日
	 */
	public static int getTimeType(DateTimeSettingInfo setting) {
		// The type stays 8 unless a day-only pattern is chosen. A null setting, a null format or
		// any unrecognised string all yield 8.
		int type = 8;
		if (setting != null && setting.getFormattype() != null) {
			String format = setting.getFormattype();
			if (!format.equals(DATE_TIME_PATTERN)) {
				if (format.equals(DATE_PATTERN)) {
					type = 9;
				} else if (format.equals(ALL_TYPE)) {
					// For ALL_TYPE the decision moves to defformattype: only an exact DATE_PATTERN
					// match there gives 9, and a null or other value keeps 8.
					format = setting.getDefformattype();
					if (format == null || !format.equals(DATE_TIME_PATTERN)) {
						if (format != null && format.equals(DATE_PATTERN)) {
							type = 9;
						}
					}
				}
			}
		}
		return type;
	}

	/**
	 * 获取默认时间
	 * 
	 * @param setting
	 * @param selectTime
	 * @param isStartTime
	 * @return
	 * @throws ParseException
	 */
	public static CreateFormResultInfo getSingleDefaultTime(DateTimeSettingInfo setting, String selectTime, boolean isStartTime)
			throws ParseException {
		if (setting == null)
			setting = new DateTimeSettingInfo();
		// The same type both drives the hour and minute clamping in getDefaultTimeInMills and
		// tells StringUtils.getSelectDate how to present the millis.
		int type = getTimeType(setting);
		return StringUtils.getSelectDate(type, getDefaultTimeInMills(setting, type, selectTime, isStartTime));
	}

	/**
	 * Format codes are compared as exact strings against DateTimeSettingInfo.getFormattype; they
	 * are not used here as SimpleDateFormat patterns.
	 */
	public static final String DATE_TIME_PATTERN = "YYYY-MM-DD HH:mm";

	public static final String DATE_PATTERN = "YYYY-MM-DD";

	public static final String ALL_TYPE = "all";

	/**
	 * Matched against DateTimeSettingInfo.getDefset in getDefaultTimeInMills.
	 */
	public final static String TODAY_TYPE = "today";

	public final static String YESTERDAY_TYPE = "yesterday";

	public final static String TOMORROW_TYPE = "tomorrow";

	public final static String LAST_TYPE = "last";

	public final static String NEXT_TYPE = "next";

	/**
	 * 判断是否可以下载--已下载状态提示和下载完成提示
	 * 
	 * @param info
	 * @return true可以下载 else 不可下载
	 */
	public static boolean canAttDownLoad(AttachmentInfo info, Context context) {
		// Stays false for a null info or an empty path. Otherwise: progress 100 means already
		// downloaded; a path without "http:" is allowed; a remote path is allowed only at progress
		// 0, and any progress between 1 and 99 counts as an active download.
		boolean canDownLoad = false;
		String toastMessage = "无法下载，请稍后重试";
		if (info != null && !TextUtils.isEmpty(info.getFilepath())) {
			if (info.getProgress() == 100) {
				toastMessage = "附件已下载";
			} else {
				if (!info.getFilepath().contains("http:")) {
					toastMessage = "正在下载";
					canDownLoad = true;
				} else {
					if (info.getProgress() == 0) {
						toastMessage = "正在下载";
						canDownLoad = true;
					} else {
						toastMessage = "附件正在下载";
					}
				}
			}
		}
		// The toast is shown on every call, including refusals, so callers only act on the
		// returned flag.
		Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
		return canDownLoad;
	}

	/**
	 * 判断附件是否已下载
	 * 
	 * @param attId
	 * @return false没有下载 true已下载
	 */
	public static boolean isAttDownLoad(long attId) {
		// Id 0 is treated as no attachment and skips the database lookup.
		if (attId == 0) {
			return false;
		}
		AttachmentInfo info = AttachmentModel.getInstance().loadInfoByAttId(attId);

		// A stored record whose path still contains "http:" has not been fetched locally; any
		// other stored path counts as downloaded.
		if (info == null || info.getFilepath().contains("http:")) {
			return false;
		}
		return true;
	}

	/**
	 * 附件已下载到本地时，更新其进度和本地路径
	 * 
	 * @param info
	 */
	public static void regularAttachment(AttachmentInfo info) {
		// Updates the passed object in place and returns nothing; it is left untouched unless the
		// stored record already points to a local path.
		if (info == null) {
			return;
		}
		AttachmentInfo localInfo = AttachmentModel.getInstance().loadInfoByAttId(info.getAttachmentid());
		if (localInfo != null && !localInfo.getFilepath().contains("http:")) {
			info.setProgress(100);
			info.setFilepath(localInfo.getFilepath());
		}
	}

	/**
	 * 将字符串设置到阅读JSON中（全部模式）
	 * 
	 * @param allUsers
	 *            全部人员
	 * @return
	 */
	public static JSONObject putInfoToReadState(JSONObject setting, String FieldId, String allUsers) {
		// All-users mode: read and unread lists are empty strings and all_mode is true.
		return putInfoToReadState(setting, FieldId, allUsers, "","",true);
	}

	/**
	 * 将字符串设置到阅读JSON中
	 * 
	 * @param allUsers
	 *            全部人
	 * @param readUsers
	 *            已阅读
	 * @return
	 */
	public static JSONObject putInfoToReadState(JSONObject setting, String FieldId, String allUsers, String readUsers) {
		// Non-all mode with an empty unread list.
		return putInfoToReadState(setting, FieldId, allUsers, readUsers, "",false);
	}

	/**
	 * 将字符串设置到阅读JSON中
	 * 
	 * @param allUsers
	 *            全部人员
	 * @param readUsers
	 *            已阅读
	 * @param unreadUsers
	 *            未阅读
	 * @return
	 */
	public static JSONObject putInfoToReadState(JSONObject setting, String FieldId, String allUsers, String readUsers,
			String unreadUsers) {
		return putInfoToReadState(setting, FieldId, allUsers, readUsers, unreadUsers,false);
	}

	/**
	 * 将字符串设置到阅读JSON中
	 * 
	 * @param allUsers
	 *            全部人员
	 * @param readUsers
	 *            已阅读
	 * @param unreadUsers
	 *            未阅读
	 * @param all_mode
	 *            全部模式 true 是全部，false 非全部
	 * @return
	 */
	public static JSONObject putInfoToReadState(JSONObject setting, String FieldId, String allUsers, String readUsers,
			String unreadUsers, boolean all_mode) {
		// The four keys are packed into a new object, which is stored under FieldId as its string
		// form. Readers must therefore parse the value again, and any existing value for FieldId
		// is replaced.
		JSONObject readState = new JSONObject();
		try {
			readState.put("all_users", allUsers);
			readState.put("read_users", readUsers);
			readState.put("unread_users", unreadUsers);
			readState.put("all_mode", all_mode);
			// setting must be non-null. It is modified and the same instance is returned; on a
			// JSONException the error is printed and setting is returned as it stands.
			setting.put(FieldId, readState.toString());
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return setting;
	}

	/**
	 * 
	 * @param c
	 * @return 类型5时格式为：年-月 第N周(月.日-月.日)
	 */
	public static String getDateText(int type, Calendar c) {
		// Any type code without a case returns the empty string, including 0 from
		// getCurrentTimeType.
		String date = "";
		switch (type) {
		case 9:
			date = DateUtil.getStringByFormat(c.getTimeInMillis(), DateUtil.d);
			break;
		// Type 2 is formatted exactly like type 9.
		case 2:
			date = DateUtil.getStringByFormat(c.getTimeInMillis(), DateUtil.d);
			break;
		case 5:
			if (true) {
				int result = 0;
				// Counts Sunday-started weeks. Subtracting 1 from DAY_OF_WEEK and mapping 0 to 7
				// gives Monday 1 to Sunday 7, so adding 7 - t moves firstDay from the 1st to the first
				// Sunday of the month. For example, if the 1st is a Wednesday, the first Sunday is
				// the 5th, and the 14th falls in week 2.
				Calendar firstDay = (Calendar) c.clone();
				firstDay.set(Calendar.DAY_OF_MONTH, 1);
				int day = c.get(Calendar.DAY_OF_MONTH);
				int t = firstDay.get(Calendar.DAY_OF_WEEK) - 1;
				t = t == 0 ? 7 : t;
				int offset = 7 - t;
				int mon = firstDay.get(Calendar.MONTH);
				firstDay.add(Calendar.DAY_OF_MONTH, offset);
				// Each pass counts one week and moves the boundary a week on, stopping once the
				// date lies before the next boundary. In the example above, days 1 to 11 give 1
				// and days 12 to 18 give 2. The do form always counts at least one week.
				do {
					boolean reached = day >= firstDay.get(Calendar.DAY_OF_MONTH);
					result++;
					firstDay.add(Calendar.WEEK_OF_YEAR, 1);
					if (!reached || day < firstDay.get(Calendar.DAY_OF_MONTH)) {
						break;
					}
				} while (firstDay.get(Calendar.MONTH) == mon);
				// c is moved six days ahead to print the range end and then restored from the
				// saved millis, so the caller's calendar is unchanged. For 28 April the range
				// reads "4.28-5.4".
				long mills = c.getTimeInMillis();
				date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + " " + "第" + result + "周("
						+ (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + "-";
				c.add(Calendar.DAY_OF_YEAR, 6);
				date = date + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ")";
				c.setTimeInMillis(mills);
			}
			break;
		case 4:
			date = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月 ";
			break;
		case 3:
			date = c.get(Calendar.YEAR) + "年";
			break;
		case 6:
			// The quarter label text comes from DateUtils, appended after the year and a space.
			String quarterStr = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(c));
			date = c.get(Calendar.YEAR) + "年 " + quarterStr;
			break;
		default:
			break;
		}
		return date;
	}

	/**
	 * 计算日期在当月中是第几周
	 * 
	 * @param c
	 * @return
	 */
	public static int getCurrentWeek(Calendar c) {
		// Works on a clone, so c is not modified. The first boundary is at most the 7th, so the
		// loop body always runs at least once and the result is at least 1, matching the week
		// count in getDateText.
		Calendar firstDay = (Calendar) c.clone();
		firstDay.set(Calendar.DAY_OF_MONTH, 1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int t = firstDay.get(Calendar.DAY_OF_WEEK) - 1;
		int offset = 7 - (t == 0 ? 7 : t);
		int mon = firstDay.get(Calendar.MONTH);
		firstDay.add(Calendar.DAY_OF_MONTH, offset);
		int result = 0;
		while (firstDay.get(Calendar.MONTH) == mon) {
			boolean reached = day >= firstDay.get(Calendar.DAY_OF_MONTH);
			result++;
			firstDay.add(Calendar.WEEK_OF_YEAR, 1);
			if (!reached || day < firstDay.get(Calendar.DAY_OF_MONTH)) {
				break;
			}
		}
		return result;
	}

	/**
	 * Joins the users' ids with commas; an empty list yields "0" instead of an empty string. users
	 * must be non-null.
	 */
	public static String getUserId(List<UserInfo> users) {
		List<String> uidList = new ArrayList<String>();

		for (UserInfo item : users) {
			uidList.add(item.getUserid());
		}
		String ids = StringUtil.join(uidList, ',');
		if (cn.oa.android.lib.util.StringUtil.isEmpty(ids)) {
			ids = "0";
		}
		return ids;
	}

	/**
	 * Unit names are shared by setReportTitle, setDateType and getCurrentTimeType.
	 */
	private static String DAY_UNIT = "day";
	private static String WEEK_UNIT = "week";
	private static String MONTH_UNIT = "month";
	private static String QUARTER_UNIT = "quarter";
	private static String YEAR_UNIT = "year";
	private static String ANOTHER_UNIT = "another";

	// 计划汇报标题
	public static String setReportTitle(String unit) {
		Calendar c = Calendar.getInstance();
		// 取当前登陆人名称作标题

		long userId = AppContextBase.getInstance().getUserNo();
		// The title prefix is the profile name of the logged-in user, loaded by the user number
		// from the app context.
		String name = ColleagueModel.getInstance().loadInfo(userId).getProfname();
		if (DAY_UNIT.equals(unit)) {
			// 天汇报
			String date = DateUtil.getCurrentDate(DateUtil.d);
			return name + date + "计划汇报";
		} else if (WEEK_UNIT.equals(unit)) {
			// This week number comes from Calendar.WEEK_OF_MONTH, which depends on the locale's
			// first day of week, not from getCurrentWeek. For example, week 2 of March gives name
			// + "3月第2周计划汇报"; an unknown unit gives "".
			int weekNum = c.get(Calendar.WEEK_OF_MONTH);
			int month = c.get(Calendar.MONTH) + 1;
			return name + month + "月第" + weekNum + "周计划汇报";
		} else if (MONTH_UNIT.equals(unit)) {

			int month = c.get(Calendar.MONTH) + 1;
			return name + month + "月计划汇报";
		} else if (QUARTER_UNIT.equals(unit)) {
			String quarterStr = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(c));
			int year = c.get(Calendar.YEAR);
			return name + year + "年" + quarterStr + "计划汇报";
		} else if (YEAR_UNIT.equals(unit)) {
			int year = c.get(Calendar.YEAR);
			return name + year + "年计划汇报";
		}
		return "";
	}

	// 设置日期
	public static String setDateType(String unit, Calendar c) {
		// Mirrors getDateText for the named units, but keyed by unit string instead of type code.
		if (DAY_UNIT.equals(unit)) {
			// 天汇报
			return DateUtil.getStringByFormat(c.getTimeInMillis(), DateUtil.d);
		} else if (WEEK_UNIT.equals(unit)) {
			// 星期日
			int week = Calendar.SUNDAY;
			// Moves c to the Sunday of its current week, as that week is defined by the calendar's
			// first-day-of-week setting.
			c.set(Calendar.DAY_OF_WEEK, week);
			int yearNum = c.get(Calendar.YEAR);
			int weekNum = c.get(Calendar.WEEK_OF_MONTH);
			int month = c.get(Calendar.MONTH) + 1;

			String date = yearNum + "-" + month + " " + "第" + weekNum + "周(" + month + "." + c.get(Calendar.DAY_OF_MONTH) + "-";
			// Unlike getDateText, c is not restored here, so the caller's calendar is left six
			// days after that Sunday.
			c.add(Calendar.DAY_OF_YEAR, 6);
			month = c.get(Calendar.MONTH) + 1;
			date = date + month + "." + c.get(Calendar.DAY_OF_MONTH) + ")";

			return date;
		} else if (MONTH_UNIT.equals(unit)) {
			int month = c.get(Calendar.MONTH) + 1;
			int yearNum = c.get(Calendar.YEAR);
			return yearNum + "年" + month + "月 ";
		} else if (QUARTER_UNIT.equals(unit)) {
			String quarterStr = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(c));
			int yearNum = c.get(Calendar.YEAR);
			return yearNum + "年 " + quarterStr;
		} else if (YEAR_UNIT.equals(unit)) {
			int yearNum = c.get(Calendar.YEAR);
			return yearNum + "年";
		} else if (ANOTHER_UNIT.equals(unit)) {
			// For "another" the start and end are both today's date, joined with 至.
			String startdate = DateUtil.getCurrentDate(DateUtil.d);
			String enddate = DateUtil.getCurrentDate(DateUtil.d);
			return startdate + "至" + enddate;
		}
		return "";
	}

	// 取本月的第一天
	public static String getCurrentMonthStartTime() {
		Calendar c = Calendar.getInstance();
		Date now = null;
		try {
			c.set(Calendar.DATE, 1);
			// Setting the day to 1 and then formatting and parsing through the date-only pattern
			// drops the time of day to midnight.
			now = dateFormat.parse(dateFormat.format(c.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	// 取本月的最后一天
	public static String getCurrentMonthEndTime() {
		Calendar c = Calendar.getInstance();
		Date now = null;
		try {
			// Going to the 1st, adding one month and subtracting a day lands on the month's last
			// day whatever its length: 1 February becomes 1 March, then 29 February in a leap
			// year.
			c.set(Calendar.DATE, 1);
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.DATE, -1);
			now = dateTimeFormat.parse(dateFormat.format(c.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	/**
	 * 本年的第一天
	 * 
	 * @return
	 */
	public static String getCurrentYearStartTime() {

		Calendar c = Calendar.getInstance();
		Date now = null;
		try {
			// January 1st; month indexes in Calendar start at 0.
			c.set(Calendar.MONTH, 0);
			c.set(Calendar.DATE, 1);

			now = dateFormat.parse(dateFormat.format(c.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	/**
	 * 本年的最后一天
	 * 
	 * @return
	 */
	public static String getCurrentYearEndTime() {

		Calendar c = Calendar.getInstance();
		Date now = null;
		try {
			// December always has 31 days, so the fixed date is valid every year.
			c.set(Calendar.MONTH, 11);
			c.set(Calendar.DATE, 31);
			now = dateTimeFormat.parse(dateFormat.format(c.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	public static String getCurrentQuarterStartTime() {
		Calendar c = Calendar.getInstance();
		int currentMonth = c.get(Calendar.MONTH) + 1;
		Date now = null;
		try {
			// Maps the current month to its quarter's first month (0, 3, 6 or 9). For example, 15
			// August sets July, giving 1 July at 00:00:00.
			if (currentMonth >= 1 && currentMonth <= 3)
				c.set(Calendar.MONTH, 0);
			else if (currentMonth >= 4 && currentMonth <= 6)
				c.set(Calendar.MONTH, 3);
			else if (currentMonth >= 7 && currentMonth <= 9)
				c.set(Calendar.MONTH, 6);
			else if (currentMonth >= 10 && currentMonth <= 12)
				c.set(Calendar.MONTH, 9);
			c.set(Calendar.DATE, 1);
			now = dateTimeFormat.parse(dateFormat.format(c.getTime()) + " 00:00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	/**
	 * 本季度最后一天
	 * 
	 * @return
	 */
	public static String getCurrentQuarterEndTime() {
		Calendar c = Calendar.getInstance();

		int currentMonth = c.get(Calendar.MONTH) + 1;
		Date now = null;
		try {
			// Each branch jumps to the quarter's final month and its fixed last day (31 March, 30
			// June, 30 September, 31 December). For example, 10 November gives 31 December at
			// 23:59:59.
			if (currentMonth >= 1 && currentMonth <= 3) {
				c.set(Calendar.MONTH, 2);
				c.set(Calendar.DATE, 31);
			} else if (currentMonth >= 4 && currentMonth <= 6) {
				c.set(Calendar.MONTH, 5);
				c.set(Calendar.DATE, 30);
			} else if (currentMonth >= 7 && currentMonth <= 9) {
				c.set(Calendar.MONTH, 8);
				c.set(Calendar.DATE, 30);
			} else if (currentMonth >= 10 && currentMonth <= 12) {
				c.set(Calendar.MONTH, 11);
				c.set(Calendar.DATE, 31);
			}

			now = dateTimeFormat.parse(dateFormat.format(c.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(now, DateUtil.d);
	}

	/**
	 * 获取需要添加时间时间类型
	 * 
	 * @param unit
	 * @return
	 */
	public static int getCurrentTimeType(String unit) {
		// Converts a unit name into the type code used by getDateText and getDefaultTimeInMills.
		// "another" and unknown names give 0. unit must be non-null, because equals is called on
		// it.
		int type = 0;
		if (unit.equals(DAY_UNIT)) {
			type = 9;
		} else if (unit.equals(WEEK_UNIT)) {
			type = 5;
		} else if (unit.equals(MONTH_UNIT)) {
			type = 4;
		} else if (unit.equals(YEAR_UNIT)) {
			type = 3;
		} else if (unit.equals(QUARTER_UNIT)) {
			type = 6;
		}
		return type;
	}

	/**
	 * 根据传入星期数字得到当前星期时间
	 * 
	 * @param dayOfWeek
	 * @return
	 */
	public static String getCurrentWeek(int dayOfWeek) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 0);
		// dayOfWeek is a Calendar constant (SUNDAY 1 to SATURDAY 7); the result is that day within
		// the current week, formatted as yyyy-MM-dd.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Shared by the month, year and quarter boundary methods. dateFormat truncates to a date, and
	 * dateTimeFormat parses the date with an appended time of day.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 获取屏幕高像素
	 * 
	 * @param context
	 */
	public static void getScreenConfig(Context context) {

		// The status bar height is read by reflection from the platform's internal dimension
		// class. Any failure there is printed and leaves the height at 0, so screenHeight becomes
		// the full display height.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Results go to Global's static fields instead of being returned. For example, a 1920 px
		// display with a 72 px status bar stores a screenHeight of 1848.
		Global.screenWidth = width;
		Global.screenHeight = height - statusBarHeight;
		Global.statusBarHeight = statusBarHeight;
	}

	public static String getWaterMarkUrl() {
		AjaxParams params;
		String url;
		// Builds a GET URL from the API's standard request parameters, minus "device", plus the
		// current user's department and profile name joined by a comma and an empty "args" value.
		url = ApiClient.getInstance().fullComUrl("/file/ajax/set_watermark_image");
		params = ApiClient.getInstance().getAjaxParams();
		params.remove("device");
		params.put("name",
				AppContextBase.getInstance().getCurrUserInfo().getDeptname() + ","
						+ AppContextBase.getInstance().getCurrUserInfo().getProfname());
		params.put("args", "");

		url = url + "?" + params.toString();
		return url;
	}

	// 获取输入光标所在行数
	public static int getCurrentCursorLine(EditText editText) {
		// Returns a 1-based line number for the selection start, so a cursor on the first line
		// gives 1; with no selection (-1) it returns -1.
		int selectionStart = Selection.getSelectionStart(editText.getText());
		Layout layout = editText.getLayout();
		if (selectionStart != -1) {
			int line = layout.getLineForOffset(selectionStart);
			return line + 1;
		} else {
			return -1;
		}
	}

	/**
	 * One entry per attachment, in the view's order. A null view or a null attachment list gives
	 * an empty list.
	 */
	public static List<String> getAttachmentUploadValue(AttachmentsLay_ver2 alView) {
		List<String> result = new ArrayList<String>();

		List<AttachmentInfo> attInfos = new ArrayList<AttachmentInfo>();
		if (alView != null) {
			attInfos = alView.getAllAttachments();
		}

		if (attInfos != null) {
			for (AttachmentInfo info : attInfos) {
				// An id above 0 means the attachment is already on the server, so its id is sent;
				// otherwise its local path is sent for upload.
				if (info.getAttachmentid() > 0) {
					result.add(info.getAttachmentid()+"");// 已上传的附件传附件id

				} else { // 未上传的附件传本地地址
					result.add(info.getFilepath());
				}
			}
		}
		return result;
	}

	/**
	 * 验证位置
	 * 
	 * @param view
	 * @param mapFieldInfo
	 * @param mapfieldname
	 * @param latitude
	 * @param longitude
	 * @param fieldId
	 */
	private static void compareLatLng(final JsonFormFragmentView<JsonFormFragmentViewState> view,
			final FieldInfo mapFieldInfo, final String mapfieldname, final double latitude, final double longitude,
			final String fieldId) {
		boolean isExceeded = false;// 是否超出签到范围
		// The check-in layout is looked up by the field name plus a fixed key suffix.
		CheckInOrOutLay checkInOutLay = (CheckInOrOutLay) view.findViewByKey(mapfieldname + "\u2609checkLay");
		// A coordinate of exactly 0.0 marks a failed location. The range check is then skipped and
		// the status stays normal.
		if (!(latitude == 0.0 || longitude == 0.0)) {
			// The distance is measured between the fetched coordinates and the lat/lng strings
			// held by the check-in layout, which must parse as doubles.
			double distance = getDistance(latitude, longitude, Double.parseDouble(checkInOutLay.getLat()),
					Double.parseDouble(checkInOutLay.getLng()));
			CheckItemDetailInfo checkItemDetailInfo = new CheckItemDetailInfo();
			try {
				checkItemDetailInfo = JSONUtils.fromJson(mapFieldInfo.getItem_detail(), CheckItemDetailInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The tolerance comes from the first location entry in the field's item detail, and an
			// empty value becomes 0, which disables the check. For example, errorval "500" with a
			// distance of 620 marks the check-in as out of range.
			String errorval = checkItemDetailInfo.getLoca().get(0).getErrorval();
			double distanceval = !TextUtils.isEmpty(errorval) ? Double.parseDouble(errorval) : 0.0;

			if (distanceval != 0.0 && distance > distanceval) {
				isExceeded = true;
			}
		}
		Resources res = view.getContext().getResources();

		String statue = isExceeded ? res.getString(R.string.check_state_error) : res.getString(R.string.check_state);

		checkInOutLay.setCheckStatue(statue);

		LocationInfo locinfo = new LocationInfo();
		locinfo.setAddr(checkInOutLay.getAddr());
		locinfo.setAttid(checkInOutLay.getAttid());
		locinfo.setRemark(checkInOutLay.getMemo());
		locinfo.setTdifference(checkInOutLay.getDifference());
		locinfo.setDistance(checkInOutLay.getDistance());
		locinfo.setLat(latitude);
		locinfo.setLng(longitude);
		// crtime is held in the layout as a millisecond string and converted to seconds here;
		// getSignWriteValue multiplies it by 1000 when formatting.
		locinfo.setCrtime(StringUtil.getLong(checkInOutLay.getCrtime(), 0) / 1000);
		view.writeValue(fieldId, mapfieldname, getSignWriteValue(locinfo, statue));

	}

	/**
	 * Flattens a LocationInfo and status text into a JSON object of string values. The imei is
	 * always empty and the att list is always "[]".
	 */
	public static String getSignWriteValue(LocationInfo info, String statue) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", info.getUserid() + "");
		map.put("tip", statue);
		map.put("imei", "");

		map.put("crtime", new SimpleDateFormat(DateUtil.c).format(new Date(info.getCrtime() * 1000L)));
		map.put("attid", info.getAttid());
		map.put("att", "[]");
		map.put("memo", info.getRemark());
		map.put("tdifference", info.getTdifference());

		String distance = "0m";
		double distanceD = 0;
		if (!TextUtils.isEmpty(info.getDistance())) {
			// A digits-only distance is parsed directly. Otherwise every non-digit character is
			// removed before parsing, so "350m" becomes 350, and an empty distance stays 0.
			if (TextUtils.isDigitsOnly(info.getDistance())) {
				distanceD = Double.valueOf(info.getDistance());
			} else {
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(info.getDistance());
				distanceD = Double.valueOf(m.replaceAll("").trim());
			}
		}

		// Under 1000 the value is truncated to whole metres with two trailing spaces. From 1000 to
		// below 10000 it is shown in km with two decimals, so 2345 becomes "2.35km". From 10000
		// upward a fixed text is used.
		if (distanceD < 1000) {
			distance = (int) distanceD + "m  ";
		} else if (distanceD >= 1000 && distanceD < 10000) {
			distance = String.format("%.2f", distanceD / 1000) + "km";
		} else if (distanceD >= 10000) {
			distance = "大于10km";
		}

		map.put("distance", "(相差" + distance + ")");

		map.put("addr", info.getAddr());
		map.put("lng", info.getLng() + "");
		map.put("lat", info.getLat() + "");
		map.put("locaid", info.getLocaid() + "");
		return JSONUtils.toJson(map);
	}

	/**
	 * 获取位置信息
	 * 
	 * @param view
	 * @param mapFieldInfo
	 * @param mapfieldname
	 * @param funcName
	 * @param address
	 * @param latlng
	 * @param isMapVer
	 * @param fieldId
	 */
	public static void getCustomerLatLng(final JsonFormFragmentView<JsonFormFragmentViewState> view,
			final FieldInfo mapFieldInfo, final String mapfieldname, String funcName, final String address,
			final String latlng, final boolean isMapVer, final String fieldId) {
		// The request is asynchronous: onStart shows a progress dialog and both outcomes remove
		// it. view's context must be an ActivityBase for these casts.
		ApiClient.getInstance().getDataShow(funcName, address, latlng, new HttpCallBack() {
			@Override
			public void onFailure(Throwable t) {
				((ActivityBase) view.getContext()).removeProgressDialog();
				((ActivityBase) view.getContext()).showToast("获取数据失败，请重试");
				t.printStackTrace();
			}

			@Override
			public void onSuccess(Object t) {
				((ActivityBase) view.getContext()).removeProgressDialog();
				double latitude = 0.0;
				double longitude = 0.0;
				ResultInfo info = (ResultInfo) t;
				if (info.isSuccess()) {
					// Coordinates are read from the "address" object in the response data. If the
					// request failed or the object is missing they stay 0.0, which the later steps
					// treat as no location.
					String addressJson = JSONUtils.getString(info.getResData(), "address", null);// 位置
					if (!TextUtils.isEmpty(addressJson)) {
						latitude = JSONUtils.getDouble(addressJson, "lat", 0.0);
						longitude = JSONUtils.getDouble(addressJson, "lng", 0.0);
					}
				}
				// Without map verification the check-in activity is opened with request code 911
				// and the field's item detail. With verification the distance is checked in place
				// by compareLatLng.
				if (!isMapVer) {

					UIHelper.startCheckInActivity((Activity) view.getContext(), mapfieldname, false, latitude,
							longitude, mapFieldInfo.getItem_detail(), 911);

				} else {
					compareLatLng(view, mapFieldInfo, mapfieldname, latitude, longitude, fieldId);
				}
			}

			@Override
			public void onStart() {
				((ActivityBase) view.getContext()).showProgressDialog("请稍后，正在获取相关数据");
			}
		});

	}

	public static double getDistance(double currentLat, double currentlng, double latitude, double longitude) {
		LatLng currentLocation = new LatLng();
		currentLocation.latitude = currentLat;
		currentLocation.longitude = currentlng;

		LatLng destinationLocation = new LatLng();
		destinationLocation.latitude = latitude;
		destinationLocation.longitude = longitude;
		// When the current position has a 0.0 coordinate, it is replaced by the destination, so
		// the distance is measured between two identical points.
		if (currentLocation.latitude == 0.0 || currentLocation.longitude == 0.0) {// 定位失败
			currentLocation.latitude = destinationLocation.latitude;
			currentLocation.longitude = destinationLocation.longitude;
		}
		return AppContextBase.getInstance().getMapLocation().getDistance(currentLocation, destinationLocation);
	}

	static ArrayList<ZoneItemInfo> zoneItems;

}
