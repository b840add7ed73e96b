/*
 * Static helpers used by form screens. They convert between half-width and full-width characters,
 * format file sizes, distances, dates and short name lists, and evaluate arithmetic strings. They
 * also build and read the JSON payload {"user":[{"u":…,"d":…,"p":…}]} that carries comma-joined
 * user, department and position ids. processSelectMember and setValueUDPs read a selection
 * screen's Intent extras, build that payload, label it with the selectMemberName helpers and store
 * it as the TextView's tag; getColleagueList and getMemberIds read such a payload back.
 * getReportUploadValue builds the date-range upload value that getSelectDateResultInfo wraps. The
 * only shared state is the constants below.
 */
package cn.oa.android.app.component.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends StringUtil, so callers reach its helpers, such as join, splitIds and getLong, through
 * this class as well.
 */
public class StringUtils extends StringUtil {

  /**
   * Map keys under which getColleagueList stores the loaded member, position and department lists;
   * callers read the lists back with the same keys.
   */
  public final static String memberInfoListKey = "memberinfo_list";
  public final static String positionInfoListKey = "positioninfo_list";
  public final static String departmentInfoListKey = "departmentinfo_list";
  /**
   * HTML fragment for a red asterisk that marks a required field in text rendered as HTML.
   */
  public static final String requiredMarkHtml = "<font color=\"#ff0000\">*</font>";
  /**
   * Equatorial radius in metres; getDistance multiplies the central angle by it, so distances come
   * out in metres.
   */
  private final static double earthRadius = 6378137.0; // 地球半径，单位m
  /**
   * Validation regexes. telephonePattern accepts an optional 3–4 digit area code plus hyphen, then
   * 6–8 digits. mobilePattern accepts 11 digits that begin with one of the listed three-digit
   * prefixes. digitsPattern also matches the empty string. blankPattern matches empty or
   * whitespace-only text.
   */
  public static final String emailPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
  public static final String telephonePattern = "^(\\d{3,4}-)?\\d{6,8}$";
  public static final String mobilePattern = "^(13[456789]|15[08917]|188|187|178|152|133)\\d{8}$";
  public static final String digitsPattern = "[0-9]*";
  public static final String blankPattern = "^\\s*$";
  public static final String chineseEnumerationComma = "、";
  // 半角可见字符范围
  static final char halfWidthStart = '!';
  /**
   * Together with halfWidthStart, this bounds the printable ASCII range, '!' (0x21) through '~'
   * (0x7E); the plain space is handled separately.
   */
  static final char halfWidthEnd = '~';
  // 全角可见字符范围
  static final char fullWidthStart = '\uff01';
  /**
   * Full-width counterparts of '!' and '~'. Each sits exactly fullWidthOffset above its ASCII
   * form, for example 0x21 + 65248 = 0xFF01.
   */
  static final char fullWidthEnd = '\uff5e';
  // 全角与半角字符之间的偏移
  static final int fullWidthOffset = 65248;
  /**
   * The ideographic space is not offset-mapped from ' ', so both conversions swap these two
   * characters explicitly.
   */
  static final char fullWidthSpace = '\u3000';
  static final char halfWidthSpace = ' ';
  /**
   * Instance field, unlike everything else here, so it is reachable only through an object of this
   * class.
   */
  String disagreeHtml = "[<font color=\"#E8624B\">不同意</font>]";

  /**
   * 半角转全角
   *
   * @param src
   * @return
   */
  private static String bj2qj(String src) {
    // Null passes straight through. Spaces become U+3000, and '!'..'~' are shifted up by the
    // offset, so "A1" becomes "Ａ１". All other characters, including existing full-width ones, are
    // copied unchanged.
    if (src == null) {
      return src;
    }
    StringBuilder buf = new StringBuilder(src.length());
    char[] ca = src.toCharArray();
    for (int i = 0; i < ca.length; i++) {
      if (ca[i] == halfWidthSpace) {
        buf.append(fullWidthSpace);
      } else if (ca[i] >= halfWidthStart && ca[i] <= halfWidthEnd) {
        buf.append((char) (ca[i] + fullWidthOffset));
      } else {
        buf.append(ca[i]);
      }
    }
    return buf.toString();
  }

  /**
   * 是否包含全角（多字节）字符
   *
   * @param str
   * @return
   */
  public static boolean containSBCcase(String str) {
    // Compares the character count with the byte count under the platform default charset (UTF-8
    // on Android). Any character that encodes to more than one byte makes the bytes outnumber the
    // chars. For "a中", 2 chars become 4 bytes, giving true. A null argument is not handled.
    return str.length() < str.getBytes().length ? true : false;
  }

  /**
   * 判断字符是否在字符串数组中
   *
   * @param array
   * @param value
   * @return
   */
  public static boolean contains(String[] array, String value) {
    // Linear search through a fixed-size list view of the array, using equals. A null value
    // matches a null element.
    List<String> list = Arrays.asList(array);
    if (list.contains(value)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Picks the unit by thresholds of 1024, 1024² and 1024³ and formats with two forced decimals.
   * For example, 1536 gives "1.50K", 512 gives "512.00B", and 3·1048576 gives "3.00M". Zero is
   * special-cased to "0k", and negative sizes fall into the byte branch.
   */
  public static String formetFileSize(long size) {
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString = "";
    if (size == 0) {
      fileSizeString = "0k";
    } else if (size < 1024) {
      fileSizeString = df.format((double) size) + "B";
    } else if (size < 1048576) {
      fileSizeString = df.format((double) size / 1024) + "K";
    } else if (size < 1073741824) {
      fileSizeString = df.format((double) size / 1048576) + "M";
    } else {
      fileSizeString = df.format((double) size / 1073741824) + "G";
    }
    return fileSizeString;
  }

  /**
   * Builds the applicant's user, department and position ids as strings under fixed keys. The
   * first key is spelled "appllicant_userid", and the receiving side must use the same spelling.
   */
  public static HashMap<String, String> getApplicantData(long userid, long deptid, String posnId) {
    HashMap<String, String> resaultData = new HashMap<String, String>();
    resaultData.put("appllicant_userid", String.valueOf(userid));
    resaultData.put("applicant_deptid", String.valueOf(deptid));
    resaultData.put("applicant_posnid", String.valueOf(posnId));
    return resaultData;
  }

  /**
   * Same three keys as getApplicantData, serialised as a JSON object string.
   */
  public static String getApplicantDataStr(long userid, long deptid, String posnId) {
    JSONObject resaultObj = new JSONObject();
    try {
      resaultObj.put("appllicant_userid", String.valueOf(userid));
      resaultObj.put("applicant_deptid", String.valueOf(deptid));
      resaultObj.put("applicant_posnid", String.valueOf(posnId));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return resaultObj.toString();
  }

  /**
   * Takes a JSON array of attachment objects and joins their "attachmentid" values with commas. A
   * missing id becomes "0", so [{"attachmentid":5},{}] gives "5,0".
   */
  public static String getAttSubmitValue(String attacjmentValue) {
    StringBuilder sb = new StringBuilder();
    try {
      JSONArray array = new JSONArray(attacjmentValue);
      for (int i = 0; i < array.length(); i++) {
        JSONObject attObj = array.getJSONObject(i);
        String attId = cn.oa.android.lib.util.JSONUtils.getString(
            attObj, "attachmentid", "0");
        sb.append(attId);
        sb.append(",");
      }
      // Drops the trailing comma added after the last id. For an empty array, the builder is
      // empty, so this delete throws and the catch returns "". Unparsable input also returns "".
      sb.delete(sb.length() - 1, sb.length());
      return new String(sb);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /***
   * 计算一个String类型的算式, 再将其结果以String类型返回
   *
   * @param str   算式
   * @param isInt 是否只返回整数
   * @return str 算式计算结果
   */
  public static String getCalculateNum(String str, boolean isInt) {
    // The expression string is handed to exp4j after turning the multiplication sign × into *. For
    // "3×2.5", the result is 7.5, returned as "7.5", or as "8" when isInt is set, because
    // Math.round rounds half up. Any parse or evaluation error returns "".
    String result = "";
    try {
      double resultInt = new ExpressionBuilder(str.replace("×", "*"))
          .build().evaluate();
      if (isInt) {
        result = "" + Math.round(resultInt);
      } else {
        result = "" + resultInt;
      }

    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }
    return result;
  }

  /**
   * Default form-item type contains p_member, so getColleagueList fills only the member list for
   * this overload.
   */
  public static HashMap<String, Object> getColleagueList(String strJson) {
    return getColleagueList(strJson, "p_memberp_positionp_department");
  }

  /**
   * ***
   * 去除字符串中的字符只保留数字
   *
   * @param strCode
   * @return
   */
  public static String getDigtal(String strCode) {
    // Trims, then keeps only characters '0'..'9' (codes 48..57). For example, " a1-2b3 " gives
    // "123". Null or empty input gives "", and leading zeros are kept.
    strCode = strCode == null ? null : strCode.trim();
    String strNum = "";
    if (strCode != null && !"".equals(strCode)) {
      for (int i = 0; i < strCode.length(); i++) {
        if (strCode.charAt(i) >= 48 && strCode.charAt(i) <= 57) {
          strNum += strCode.charAt(i);
        }
      }
    }
    return strNum;
  }

  /**
   * 比较两个坐标之间的距离
   *
   * @param lon1 第一点的lon坐标
   * @param lat1 第一点的lat坐标
   * @param lon2 第二点的lon坐标
   * @param lat2 第二点的lat坐标
   * @return 返回的距离，单位m
   */
  public static double getDistance(double lon1, double lat1, double lon2,
                                   double lat2) {
    // Haversine formula on a sphere of earthRadius. a and b are the latitude and longitude
    // differences in radians, and s becomes the central angle before it is scaled to metres.
    double radLat1 = toRadians(lat1);
    double radLat2 = toRadians(lat2);
    double a = radLat1 - radLat2;
    double b = toRadians(lon1) - toRadians(lon2);
    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
        + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
    s = s * earthRadius;
    // Rounds to four decimal places. For example, 1234.567891 m becomes 1234.5679.
    s = (Math.round(s * 10000) / 10000.0);
    return s;
  }

  /**
   * Parses value.toString() as a double. A null value or unparsable text is caught and yields
   * defaultValue, so getDouble("x", 0) returns 0.
   */
  public static double getDouble(Object value, double defaultValue) {
    try {
      return Double.parseDouble(value.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return defaultValue;
  }

  /**
   * 获取文件类型
   *
   * @param name
   * @return
   */
  public static String getFileType(String name) {

    // Takes everything after the last dot and appends the Chinese word for "file". For example,
    // "a.b.pdf" gives "pdf文件". With no dot, lastIndexOf is -1, so the whole name is used.
    return name.substring(name.lastIndexOf(".") + 1, name.length()) + "文件";
  }

  /**
   * Delegates to getMemberIds(String) with the group's member JSON, so the result is that
   * payload's "u" string or null.
   */
  public static String getMemberIds(GetGroupListItemInfo item) {
    return getMemberIds(item.getMember());
  }

  /**
   * 从数组的json串中获取name值
   *
   * @param jsonArray
   * @return
   */
  public static String getNameFormJsonArray(String jsonArray) {
    // Null, empty and the all-zero datetime string return "". Otherwise the value is the "name" of
    // the first array element, and an empty array also gives "". If parsing fails or "name" is
    // missing, the raw input is returned instead.
    String name = "";
    try {
      if (jsonArray == null || TextUtils.isEmpty(jsonArray)
          || "0000-00-00 00:00:00".equals(jsonArray)) {
        return "";
      } else {
        JSONArray array = new JSONArray(jsonArray);
        if (array.length() > 0) {
          JSONObject obj = array.getJSONObject(0);
          name = obj.getString("name");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      name = jsonArray;
    }
    return name;
  }

  /**
   * 从对象的json串中获取name值
   *
   * @param jsonObj
   * @return
   */
  public static String getNameFormJsonObj(String jsonObj) {
    // Parses a single JSON object and returns its "name". Null or empty input gives "", and a
    // parse failure or missing key returns the input unchanged.
    String name = "";
    try {
      if (jsonObj == null || TextUtils.isEmpty(jsonObj)) {
        return "";
      } else {
        JSONObject obj = new JSONObject(jsonObj);
        name = obj.getString("name");
      }
    } catch (Exception e) {
      e.printStackTrace();
      name = jsonObj;
    }
    return name;
  }

  /**
   * Prefixes opinionstr in green when istihgt is true, otherwise in red, then appends opinionText
   * as is. An empty opinionstr returns opinionText untouched.
   */
  public static String getOpinionText(String opinionstr, String opinionText,
                                      boolean istihgt) {
    if (TextUtils.isEmpty(opinionstr))
      return opinionText;
    String value = "";
    if (istihgt)
      value += "<font color=\"#00b88a\"> " + opinionstr + "</font>";
    else
      value += "<font color=\"#ff4c4c\"> " + opinionstr + "</font>";
    if (!TextUtils.isEmpty(opinionText))
      value += opinionText;
    return value;
  }

  /***
   * 根据时间选择类型和时间单位值,传给接口的时间(便于统计接口计算)
   *
   * @param timeInterval : 时间间隔
   * @param timeUnit     : 时间单位 2:天 3:年 4:月 5:周 6:季
   * @param startDate:开始时间
   * @param endDate:结束时间
   * @param strSplit     : 日期格式
   * @param syncEnd      ：结束时间和开始时间同步
   * @param isDay        ：开始时间取零点，结束时间取23:59:59
   */
  public static String getReportUploadValue(int timeInterval, int timeUnit,
                                            Calendar startDate, Calendar endDate, String strSplit, boolean syncEnd,
                                            boolean isDay) {
    // 时间间隔为0或2时只按传入的开始和结束时间取值
    if (timeInterval == 2 || timeInterval == 0) {
      // Returns the start and end formatted with strSplit and joined by ☉, and it modifies the
      // Calendar objects passed in. In this branch (interval 0 or 2), the given range is kept as
      // is; isDay only moves the start to 00:00:00 and the end to 23:59:59.
      if (isDay) {
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
      }
      StringBuilder sb = new StringBuilder();
      sb.append(DateUtil
          .getStringByFormat(startDate.getTimeInMillis(), strSplit));
      // A null end gives a start-only value with no ☉. With syncEnd, the end is first copied from
      // the already normalised start, so the range covers that single day.
      if (endDate != null) {
        if (syncEnd) {
          endDate.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (isDay) {
          endDate.set(Calendar.HOUR_OF_DAY, 23);
          endDate.set(Calendar.MINUTE, 59);
          endDate.set(Calendar.SECOND, 59);
        }
        sb.append("☉");
        sb.append(DateUtil.getStringByFormat(endDate.getTimeInMillis(),
            strSplit));
      }
      return sb.toString();
    } else {
      // In every other interval, the range is widened to the calendar period containing startDate,
      // chosen by timeUnit. A missing end is created so it can be overwritten. A timeUnit not
      // listed leaves both calendars as they are, with the end at the current time if it was null.
      if (endDate == null) {
        endDate = Calendar.getInstance();
      }
      switch (timeUnit) {
        case 5:// 周
          // Forcing Sunday as the first day makes DAY_OF_WEEK jump back to that week's Sunday. The
          // end is then six days later, on Saturday at 23:59:59.
          startDate.setFirstDayOfWeek(Calendar.SUNDAY);
          startDate.set(Calendar.DAY_OF_WEEK, startDate.getFirstDayOfWeek());
          startDate.set(Calendar.HOUR_OF_DAY, 0);
          startDate.set(Calendar.MINUTE, 0);
          startDate.set(Calendar.SECOND, 0);
          endDate.setTimeInMillis(startDate.getTimeInMillis());
          endDate.add(Calendar.DAY_OF_YEAR, 6);
          endDate.set(Calendar.HOUR_OF_DAY, 23);
          endDate.set(Calendar.MINUTE, 59);
          endDate.set(Calendar.SECOND, 59);
          break;
        case 4:// 月
          // Sets the end to day 1 of the following month at 23:59:59, then steps back one day to
          // land on the month's last day. For month index 1, this gives day 1 of index 2 minus one
          // day, which is the 28th or 29th. A month index of 12 rolls into January of the next
          // year.
          endDate.setTimeInMillis(startDate.getTimeInMillis());
          endDate.set(startDate.get(Calendar.YEAR),
              startDate.get(Calendar.MONTH) + 1, 1, 23, 59, 59);
          endDate.add(Calendar.DATE, -1);
          startDate.set(Calendar.DAY_OF_MONTH, 1);
          startDate.set(Calendar.HOUR_OF_DAY, 0);
          startDate.set(Calendar.MINUTE, 0);
          startDate.set(Calendar.SECOND, 0);
          break;
        case 6:// 季
          // 转换月份为季
          int quarter = DateUtils.getCurrentQuarter(startDate);
          // Maps quarters 1–4 to their first months (indexes 0, 3, 6, 9) at midnight on day 1. Any
          // other value falls back to January.
          switch (quarter) {
            case 1:
              // 1月份
              startDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
              break;
            case 2:// 4月份
              startDate.set(startDate.get(Calendar.YEAR), 3, 1, 0, 0, 0);
              break;
            case 3:// 7月份
              startDate.set(startDate.get(Calendar.YEAR), 6, 1, 0, 0, 0);
              break;

            case 4:// 10月份
              startDate.set(startDate.get(Calendar.YEAR), 9, 1, 0, 0, 0);
              break;
            default:
              startDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
              break;
          }
          // Adds three months to the quarter's first month, then subtracts a day. For quarter 2
          // (index 3), this yields index 5's last day at 23:59:59.
          endDate.set(startDate.get(Calendar.YEAR),
              startDate.get(Calendar.MONTH) + 3, 1, 23, 59, 59);
          endDate.add(Calendar.DAY_OF_YEAR, -1);
          break;
        case 3:// 年
          // Sets the start to January 1 of the same year and the end to December 31 at 23:59:59,
          // reached as January 1 of the following year minus one day.
          startDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
          endDate.set(1 + startDate.get(Calendar.YEAR), 0, 1, 23, 59, 59);
          endDate.add(Calendar.DAY_OF_YEAR, -1);
          break;
        case 2:// 天
          // Single day: the end copies the start's date after the start is moved to midnight, then
          // moves to 23:59:59.
          startDate.set(Calendar.HOUR_OF_DAY, 0);
          startDate.set(Calendar.MINUTE, 0);
          startDate.set(Calendar.SECOND, 0);
          endDate.setTimeInMillis(startDate.getTimeInMillis());
          endDate.set(Calendar.HOUR_OF_DAY, 23);
          endDate.set(Calendar.MINUTE, 59);
          endDate.set(Calendar.SECOND, 59);
          break;
      }
      StringBuilder sb = new StringBuilder();
      sb.append(DateUtil
          .getStringByFormat(startDate.getTimeInMillis(), strSplit));
      sb.append("☉");
      sb.append(DateUtil.getStringByFormat(endDate.getTimeInMillis(), strSplit));
      return sb.toString();
    }
  }

  /**
   * @param mDateType :时间类型，为9时只显示日期
   * @param milSecond
   * @return :上传值和显示文字
   */
  public static CreateFormResultInfo getSelectDate(int mDateType,
                                                   long milSecond) {
    // The upload value uses DateUtil.submitFormat, while the display text shows the date only when
    // mDateType is 9, and otherwise the date, weekday name and hour:minute.
    SimpleDateFormat sdf_date = new SimpleDateFormat(DateUtil.submitFormat);
    SimpleDateFormat sdf_time = new SimpleDateFormat(
        mDateType == 9 ? "yyyy-MM-dd"
            : "yyyy-MM-dd (EEEE) HH:mm");
    Calendar currentDate = Calendar.getInstance();
    currentDate.setTimeInMillis(milSecond);
    String sdf_value = sdf_date.format(currentDate.getTime());
    String sdf_title = sdf_time.format(currentDate.getTime());
    CreateFormResultInfo resultInfo = new CreateFormResultInfo();
    resultInfo.value = sdf_value;
    resultInfo.text = sdf_title;
    return resultInfo;
  }

  /**
   * A busEndTime of 0 means no end, so a null end is passed. getReportUploadValue runs first and
   * normalises startDate, so the dateinterval and timeperiod titles are computed from the already
   * adjusted start. A null title is turned into "".
   */
  public static CreateFormResultInfo getSelectDateResultInfo(
      int timeInterval, int timeUnit, String name,
      long busStartTime, long busEndTime, String timeType) {
    String strSplit = DateUtil.displayFormat;
    Calendar startDate = Calendar.getInstance();
    startDate.setTimeInMillis(busStartTime);
    String value = "";
    if (busEndTime == 0)
      value = getReportUploadValue(timeInterval, timeUnit, startDate, null,
          DateUtil.submitFormat, false, false);
    else {
      Calendar endDate = Calendar.getInstance();
      endDate.setTimeInMillis(busEndTime);
      value = getReportUploadValue(timeInterval, timeUnit, startDate, endDate,
          DateUtil.submitFormat, false, false);
    }

    String title = "";
    if (timeType.equals("dateinterval")
        || timeType.equals("timeperiod"))
      title = cn.oa.android.app.component.editor.utils.Tools.getDateText(
          timeUnit, startDate);
    else
      title = DateUtils.getDisplayText(timeType, strSplit,
          busStartTime, busEndTime, timeUnit);
    title = TextUtils.isEmpty(title) ? "" : title;

    CreateFormResultInfo resultInfo = new CreateFormResultInfo();
    resultInfo.value = value;
    resultInfo.text = title;
    return resultInfo;
  }

  /**
   * Collects each undertaker's name in list order. A null or empty list gives an empty list.
   */
  public static List<String> getUnderTakerNames(List<UnderTaker> underTakers) {
    List<String> values = new ArrayList<String>();
    if (underTakers != null && underTakers.size() > 0) {
      if (underTakers != null) {
        for (UnderTaker underTakerInfo : underTakers) {
          values.add(underTakerInfo.getUname());
        }
      }
    }
    return values;
  }

  /**
   * 获取经办人
   *
   * @param underTaker
   * @return
   */
  public static String getUnderTakerText(List<UnderTaker> underTaker) {
    // Selected-only variant: only undertakers whose select flag is 1 are named.
    return getUnderTakerText(underTaker, true);
  }

  /**
   * ***
   * 传获取用户参数
   *
   * @param userId
   * @param departId
   * @param posionId
   * @return
   */
  public static HashMap<String, List<HashMap<String, String>>> getUserIds(
      long userId, long departId, long posionId) {
    // Wraps each single id in a one-element list and delegates. Zero ids are still present in the
    // lists, so all three keys are written.
    List<Long> users = new ArrayList<Long>();
    users.add(userId);
    List<Long> departments = new ArrayList<Long>();
    departments.add(departId);
    List<Long> positions = new ArrayList<Long>();
    positions.add(posionId);
    return getUserIds(users, departments, positions);
  }

  /**
   * Parses the comma-separated ids with splitIds and writes them joined as "u". The "d" and "p"
   * entries are joined from the department and position lists built in this method. The result is
   * serialised as {"user":[{…}]}.
   */
  public static String idsToJsonArr(String strUserIds) {
    ArrayList<Long> udpUsers = StringUtil
        .splitIds(strUserIds);
    List<PositionInfo> positionList = new ArrayList<PositionInfo>();
    List<DepartmentInfo> departmentList = new ArrayList<DepartmentInfo>();
    List<Long> deptids = new ArrayList<Long>();

    String resault = "";
    List<HashMap<String, String>> UDPList = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> userMap = new HashMap<String, String>();

    List<Long> userids = new ArrayList<Long>();
    if (udpUsers != null && udpUsers.size() > 0) {
      for (int i = 0; i < udpUsers.size(); i++) {
        userids.add(udpUsers.get(i));
      }
    }
    userMap.put("u", StringUtil.join(userids, ','));
    List<Long> deparmentIds = new ArrayList<Long>();
    if (departmentList.size() > 0) {
      for (int i = 0; i < departmentList.size(); i++) {
        deparmentIds.add(departmentList.get(i).getDeptid());
      }
    }
    userMap.put("d", StringUtil.join(deparmentIds, ','));

    List<Long> posionids = new ArrayList<Long>();
    if (positionList.size() > 0) {
      for (int i = 0; i < positionList.size(); i++) {
        posionids.add(positionList.get(i).getPosnid());
      }
    }

    userMap.put("p", StringUtil.join(posionids, ','));
    UDPList.add(userMap);

    HashMap<String, List<HashMap<String, String>>> resaultData = new HashMap<String, List<HashMap<String, String>>>();
    resaultData.put("user", UDPList);
    resault = cn.oa.android.lib.util.JSONUtils.toJson(resaultData);
    return resault;
  }

  /**
   * Copies each request parameter into a map by name. When a name occurs more than once, the last
   * value wins.
   */
  public static HashMap<String, Object> initFormParams(AjaxParams params) {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    List<BasicNameValuePair> lParamsList = params.getParamsList();
    for (BasicNameValuePair p : lParamsList) {
      String name = p.getName();
      String value = p.getValue();
      hashMap.put(name, value);
    }
    return hashMap;
  }

  /**
   * Decides from the first character only, so "[1]" gives true, while "{…}", " [1]" with a leading
   * space, and empty input give false. The rest of the string is not validated.
   */
  public static boolean isJsonArray(String value) {
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    char type = value.substring(0, 1).toCharArray()[0];
    if (type == '{') {
      return false;
    }
    if (type == '[') {
      return true;
    }
    return false;
  }

  /**
   * Comma-separated convenience form of listToString(list, separator).
   */
  public static String listToString(List<String> list) {
    return listToString(list, ",");
  }

  /**
   * If JSON parsing throws, the empty AddressInfo created here is returned instead.
   */
  public static AddressInfo parseAddress(String value) {
    AddressInfo addressInfo = new AddressInfo();
    try {
      addressInfo = cn.oa.android.lib.util.JSONUtils.fromJson(value, AddressInfo.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return addressInfo;
  }

  /**
   * Reads the member, position and department lists from the selection result. The special tag
   * value from the choose screen short-circuits to the company-wide label, with the tag's digits
   * as the value.
   */
  public static String processSelectMember(Intent data, TextView mTextView) {
    String value = null;
    List<MemberInfo> memberInfoList = (ArrayList<MemberInfo>) data
        .getSerializableExtra("select_member");
    List<PositionInfo> positionInfoList = (ArrayList<PositionInfo>) data
        .getSerializableExtra("select_position");
    List<DepartmentInfo> departmentInfoList = (ArrayList<DepartmentInfo>) data
        .getSerializableExtra("select_department");

    String formItem = data.getStringExtra("formitem");

    int mTag = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home",
        0);
    //全公司人
    if (mTag == 20381007) {
      value = mTag + "";
      mTextView.setText("公司全部人");

    } else {
      // All ids go into one map, with users, departments and positions each comma-joined. Names
      // are gathered in that same order, so the label lists members first.
      List<String> names = new ArrayList<String>();
      List<HashMap<String, String>> UDPList = new ArrayList<HashMap<String, String>>();
      HashMap<String, String> userMap = new HashMap<String, String>();
      List<Long> userids = new ArrayList<Long>();
      if (memberInfoList != null && memberInfoList.size() > 0) {
        for (int i = 0; i < memberInfoList.size(); i++) {
          userids.add(memberInfoList.get(i).getUserid());
          names.add(memberInfoList.get(i).getProfname());
        }
      }
      userMap.put("u", StringUtil.join(userids, ','));
      List<Long> deparmentIds = new ArrayList<Long>();

      if (departmentInfoList != null && departmentInfoList.size() > 0) {
        for (int i = 0; i < departmentInfoList.size(); i++) {
          deparmentIds.add(departmentInfoList.get(i)
              .getDeptid());
          names.add(departmentInfoList.get(i).getDeptname());
        }
      }
      userMap.put("d", StringUtil.join(deparmentIds, ','));
      List<Long> posionids = new ArrayList<Long>();
      if (positionInfoList != null && positionInfoList.size() > 0) {
        for (int i = 0; i < positionInfoList.size(); i++) {
          posionids.add(positionInfoList.get(i).getPosnid());
          names.add(positionInfoList.get(i).getPosnname());
        }
      }
      userMap.put("p", StringUtil.join(posionids, ','));
      UDPList.add(userMap);

      HashMap<String, List<HashMap<String, String>>> resaultData = new HashMap<String, List<HashMap<String, String>>>();
      resaultData.put("user", UDPList);
      value = cn.oa.android.lib.util.JSONUtils.toJson(resaultData);
      // The member-style label (unit 人) is used even when only departments were picked.
      String resualtName = selectMemberName(names);
      mTextView.setText(resualtName);
    }

    // The upload value is stored as the view's tag, so later code can read it back from the view
    // instead of parsing the display text.
    mTextView.setTag(value);
    return value;
  }

  /**
   * Inverse of bj2qj: 'Ａ' (0xFF21) minus 65248 gives 'A'. The ideographic space becomes ' '. It
   * lies outside FF01–FF5E, so the order of the two checks does not matter.
   */
  public static String qj2bj(String src) {
    if (src == null) {
      return src;
    }
    StringBuilder buf = new StringBuilder(src.length());
    char[] ca = src.toCharArray();
    // Inverse of bj2qj.
    for (int i = 0; i < src.length(); i++) {
      if (ca[i] >= fullWidthStart && ca[i] <= fullWidthEnd) {
        buf.append((char) (ca[i] - fullWidthOffset));
      } else if (ca[i] == fullWidthSpace) {
        buf.append(halfWidthSpace);// 全角空格
      } else {
        buf.append(ca[i]);
      }
    }
    return buf.toString();
  }

  /**
   * Uses the p_member form type, so counts above three are labelled with the unit 人.
   */
  public static String selectMemberName(List<String> names) {
    return selectMemberName(names, "p_member");
  }

  /**
   * More than three members gives the first three names with full-width commas plus a total. For
   * example, five members become "A，B，C等5人". Three or fewer are joined with ASCII commas, and an
   * empty list gives "".
   */
  public static String selectMemberNames(List<MemberInfo> value) {
    String reasultName = "";
    if (value == null) {
      return reasultName;
    }
    if (value.size() > 3) {
      reasultName = String.format("%s，%s，%s等%d人", value.get(0).getProfname(), value
              .get(1).getProfname(), value.get(2).getProfname(),
          value.size());
    } else if (value.size() == 3) {
      reasultName = value.get(0).getProfname() + ","
          + value.get(1).getProfname()
          + "," + value.get(2).getProfname();
    } else if (value.size() == 2) {
      reasultName = value.get(0).getProfname() + ","
          + value.get(1).getProfname();
    } else if (value.size() == 1) {
      reasultName = value.get(0).getProfname();
    } else {
      reasultName = "";
    }
    return reasultName;
  }

  /**
   * Matches extension substrings in this order, and the first hit wins. indexOf > 0 means the
   * match may appear anywhere except at position 0. "report.pdf.zip" therefore gets the PDF icon,
   * and ".pptx", ".docx" and ".xlsx" are caught by their shorter prefixes. "tmp" needs no dot. The
   * chosen resource id passes through a string and is parsed back to an int.
   */
  public static int setTypeImage(String name) {
    String type = name.toLowerCase();
    if (type.indexOf(".jpg") > 0 || type.indexOf(".jpeg") > 0
        || type.indexOf(".png") > 0 || type.indexOf(".gif") > 0
        || type.indexOf(".bmp") > 0 || type.indexOf(".cad") > 0
        || type.indexOf(".cdr") > 0 || type.indexOf(".max") > 0
        || type.indexOf(".vsd") > 0)
      type = R.drawable.icon_filetype_image_120 + "";
    else if (type.indexOf(".pdf") > 0)
      type = R.drawable.icon_filetype_pdf_120 + "";
    else if (type.indexOf(".txt") > 0 || type.indexOf(".text") > 0)
      type = R.drawable.icon_filetype_txt_120 + "";
    else if (type.indexOf(".mp3") > 0 || type.indexOf(".wma") > 0
        || type.indexOf(".wav") > 0 || type.indexOf(".cd") > 0
        || type.indexOf(".md") > 0 || type.indexOf(".amr") > 0)
      type = R.drawable.icon_filetype_music_120 + "";
    else if (type.indexOf(".ppt") > 0 || type.indexOf(".pptx") > 0)
      type = R.drawable.icon_filetype_ppt_120 + "";
    else if (type.indexOf(".avi") > 0 || type.indexOf(".mpg") > 0
        || type.indexOf(".div") > 0 || type.indexOf(".mp4") > 0
        || type.indexOf(".wmv") > 0 || type.indexOf(".mpeg") > 0
        || type.indexOf(".rm") > 0 || type.indexOf(".3gp") > 0
        || type.indexOf(".rmvb") > 0)
      type = R.drawable.icon_filetype_vedio_120 + "";
    else if (type.indexOf(".ini") > 0 // 设置配置文件图标
        || type.indexOf("tmp") > 0 || type.indexOf(".cfg") > 0
        || type.indexOf(".html") > 0 || type.indexOf(".apk") > 0
        || type.indexOf(".3ds") > 0)
      type = R.drawable.icon_filetype_default_120 + "";
    else if (type.indexOf(".doc") > 0 || type.indexOf(".docx") > 0)
      type = R.drawable.icon_filetype_word_120 + "";
    else if (type.indexOf(".rar") > 0 || type.indexOf(".zip") > 0)
      type = R.drawable.icon_filetype_rar_120 + "";
    else if (type.indexOf(".xls") > 0 || type.indexOf(".xlsx") > 0)
      type = R.drawable.icon_filetype_excel_120 + "";
    else {
      type = R.drawable.icon_filetype_default_120 + "";
    }
    return Integer.parseInt(type);
  }

  /**
   * Large-icon variant with the same ordered matching. It also treats ".tif" as an image, and it
   * gives ".apk" its own icon where the small variant shows the default icon.
   */
  public static int setTypeImage_Big(String name) {
    String type = name.toLowerCase();
    if (type.indexOf(".jpg") > 0 || type.indexOf(".jpeg") > 0
        || type.indexOf(".png") > 0 || type.indexOf(".gif") > 0
        || type.indexOf(".bmp") > 0 || type.indexOf(".cad") > 0
        || type.indexOf(".cdr") > 0 || type.indexOf(".max") > 0
        || type.indexOf(".vsd") > 0 || type.indexOf(".tif") > 0)// tif
      // 图片！
      type = R.drawable.icon_filetype_image_200 + "";
    else if (type.indexOf(".pdf") > 0)
      type = R.drawable.icon_filetype_pdf_200 + "";
    else if (type.indexOf(".txt") > 0 || type.indexOf(".text") > 0)
      type = R.drawable.icon_filetype_txt_200 + "";
    else if (type.indexOf(".mp3") > 0 || type.indexOf(".wma") > 0
        || type.indexOf(".wav") > 0 || type.indexOf(".cd") > 0
        || type.indexOf(".md") > 0 || type.indexOf(".amr") > 0)
      type = R.drawable.icon_filetype_music_200 + "";
    else if (type.indexOf(".ppt") > 0 || type.indexOf(".pptx") > 0)
      type = R.drawable.icon_filetype_ppt_200 + "";
    else if (type.indexOf(".avi") > 0 || type.indexOf(".mpg") > 0
        || type.indexOf(".div") > 0 || type.indexOf(".mp4") > 0
        || type.indexOf(".wmv") > 0 || type.indexOf(".mpeg") > 0
        || type.indexOf(".rm") > 0 || type.indexOf(".3gp") > 0
        || type.indexOf(".rmvb") > 0)
      type = R.drawable.icon_filetype_vedio_200 + "";
    else if (type.indexOf(".ini") > 0 // 设置配置文件图标
        || type.indexOf("tmp") > 0 || type.indexOf(".cfg") > 0
        || type.indexOf(".html") > 0 || type.indexOf(".3ds") > 0)
      type = R.drawable.icon_filetype_default_200 + "";
    else if (type.indexOf(".doc") > 0 || type.indexOf(".docx") > 0)
      type = R.drawable.icon_filetype_word_200 + "";
    else if (type.indexOf(".rar") > 0 || type.indexOf(".zip") > 0)
      type = R.drawable.icon_filetype_rar_200 + "";
    else if (type.indexOf(".xls") > 0 || type.indexOf(".xlsx") > 0)
      type = R.drawable.icon_filetype_excel_200 + "";
    else if (type.indexOf(".apk") > 0)
      type = R.drawable.icon_filetype_apk_200 + "";
    else {
      type = R.drawable.icon_filetype_default_200 + "";
    }
    return Integer.parseInt(type);
  }

  /**
   * 根据选中的成员设置显示名称，并生成用户id的json字符串
   *
   * @param data
   * @param mTextView
   * @return
   */
  public static String setValueUDPs(Intent data, TextView mTextView) {
    // Unlike processSelectMember, each selected member becomes its own map holding that member's
    // user, department and position id. Names come from the member list only.
    String value = null;
    List<MemberInfo> memberInfoList = (ArrayList<MemberInfo>) data
        .getSerializableExtra("select_member");
    List<PositionInfo> positionInfoList = (ArrayList<PositionInfo>) data
        .getSerializableExtra("select_position");
    List<DepartmentInfo> departmentInfoList = (ArrayList<DepartmentInfo>) data
        .getSerializableExtra("select_department");
    int mTag = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home",
        0);
    if (mTag == 20381007) {
      value = mTag + "";
      mTextView.setText("公司全部人");
    } else {
      List<String> names = new ArrayList<String>();
      List<HashMap<String, String>> UDPList = new ArrayList<HashMap<String, String>>();
      // 某人点Id
      if (memberInfoList != null && memberInfoList.size() > 0) {
        for (int i = 0; i < memberInfoList.size(); i++) {
          names.add(memberInfoList.get(i).getProfname());
          HashMap<String, String> userMap = new HashMap<String, String>();
          userMap.put("u", memberInfoList.get(i).getUserid() + "");
          userMap.put("d", memberInfoList.get(i).getDeptid() + "");
          userMap.put("p", memberInfoList.get(i).getPosnid() + "");
          UDPList.add(userMap);
        }
      }
      HashMap<String, List<HashMap<String, String>>> resaultData = new HashMap<String, List<HashMap<String, String>>>();
      resaultData.put("user", UDPList);
      value = cn.oa.android.lib.util.JSONUtils.toJson(resaultData);
      String resualtName = selectMemberName(names);
      mTextView.setText(resualtName);
    }
    mTextView.setTag(value);
    return value;
  }

  /**
   * Splits on commas and drops empty pieces. For example, "a,,b" gives [a, b], and null or empty
   * input gives an empty list.
   */
  public static List<String> stringToList(String strObj) {
    List<String> list = new ArrayList<String>();
    if (TextUtils.isEmpty(strObj))
      return list;
    String[] strs = strObj.split(",");
    for (String str : strs) {
      if (!"".equals(str))
        list.add(str);
    }
    return list;
  }

  /***
   * 将逗号分隔的id字符串转为Long列表，忽略为0的id
   *
   * @param userIds
   * @return
   */
  public static List<Long> stringToLongList(String userIds) {
    // Each piece goes through getLong with a default of 0, and pieces that yield 0 are skipped. A
    // null input returns an empty list.
    List<Long> ids = new ArrayList<Long>();
    if (userIds == null)
      return ids;
    String[] strs = userIds.split(",");
    for (String str : strs) {
      long id = StringUtil.getLong(str, 0);
      if (id != 0)
        ids.add(id);
    }
    return ids;
  }

  // 根据Json获取同事列表
  public static HashMap<String, Object> getColleagueList(String strJson,
                                                         String formItemType) {
    // Reads user, position and department ids with the same-package JSONUtils parsers and loads
    // each non-empty set through ColleagueModel. All three loads run before the form type decides
    // which lists are returned.
    HashMap<String, Object> colleagueInfoMap = new HashMap<String, Object>();
    try {
      if (TextUtils.isEmpty(strJson))
        return colleagueInfoMap;
      // 某人
      List<Long> udpUsers = JSONUtils.parserUsers(strJson);
      ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
      if (udpUsers != null && udpUsers.size() > 0) {
        memberList = (ArrayList<MemberInfo>) ColleagueModel
            .getInstance().loadMemberListByUsers(udpUsers);
      }
      // 角色
      List<Long> udpPositions = JSONUtils
          .parserPosition(strJson);
      List<PositionInfo> positionList = new ArrayList<PositionInfo>();
      if (udpPositions != null && udpPositions.size() > 0) {
        positionList = ColleagueModel.getInstance().loadPositionList(
            udpPositions);
      }
      List<Long> udpDepartment = JSONUtils.parserDepartment(strJson);
      List<DepartmentInfo> departmentList = new ArrayList<DepartmentInfo>();
      if (udpDepartment != null && udpDepartment.size() > 0) {
        departmentList = ColleagueModel.getInstance()
            .loadDepartmentList(udpDepartment);
      }
      // 模型转换
      if (formItemType.equals("p_member")
          || formItemType
          .equals("p_memberp_position")
          || formItemType
          .equals("p_memberp_department")
          || formItemType
          .equals("p_memberp_positionp_department")
          || formItemType.equals("p_member"))
        colleagueInfoMap.put(memberInfoListKey, memberList);
      else if (formItemType
          .equals("p_department"))
        colleagueInfoMap.put(departmentInfoListKey, departmentList);
      else if (formItemType
          .equals("p_position"))
        colleagueInfoMap.put(positionInfoListKey, positionList);
      else {
        colleagueInfoMap.put(memberInfoListKey, memberList);
        colleagueInfoMap.put(positionInfoListKey, positionList);
        colleagueInfoMap.put(departmentInfoListKey, departmentList);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return colleagueInfoMap;
  }

  /**
   * Returns the "u" string of the first entry of the "user" array, with one trailing comma
   * removed, so "3,5," becomes "3,5". Empty input or a missing array or key yields null.
   */
  public static String getMemberIds(String strObj) {
    String rs = null;
    try {
      if (TextUtils.isEmpty(strObj))
        return rs;
      JSONObject obj = null;
      JSONArray array = cn.oa.android.lib.util.JSONUtils.getJSONArray(
          strObj, "user", null);
      if (array != null && array.length() > 0) {
        obj = array.getJSONObject(0);
        rs = cn.oa.android.lib.util.JSONUtils.getString(obj, "u", null);
      }
      if (rs != null && rs.endsWith(",")) {
        rs = rs.substring(0, rs.length() - 1);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return rs;
  }

  /**
   * 获取经办人
   *
   * @param underTaker
   * @param isGetSelected 是否只取已选择的经办人
   * @return
   */
  public static String getUnderTakerText(List<UnderTaker> underTaker,
                                         boolean isGetSelected) {
    // 需要获取的是已经选择的经办人
    List<UnderTaker> underTakers = new ArrayList<UnderTaker>();
    // With isGetSelected, only undertakers whose getSelect() equals 1 are kept. Otherwise all of
    // them are. The formatting below matches selectMemberNames.
    if (isGetSelected) {
      for (UnderTaker taker : underTaker) {
        if (taker.getSelect() == 1) {
          underTakers.add(taker);
        }
      }
    } else {
      underTakers.addAll(underTaker);
    }
    if (underTakers.size() > 3) {
      return String.format("%s，%s，%s等%d人", underTakers.get(0).getUname(),
          underTakers.get(1).getUname(), underTakers.get(2).getUname(),
          underTakers.size());
    } else if (underTakers.size() == 3) {
      return underTakers.get(0).getUname() + ","
          + underTakers.get(1).getUname() + ","
          + underTakers.get(2).getUname();
    } else if (underTakers.size() == 2) {
      return underTakers.get(0).getUname() + ","
          + underTakers.get(1).getUname();
    } else if (underTakers.size() == 1) {
      return underTakers.get(0).getUname();
    }
    return "";
  }

  /**
   * Inserts the separator between elements, not before the first. If the result still ends with
   * the separator, one character is deleted. For example, ["a",""] with "," gives "a" rather than
   * "a,". A null list gives "".
   */
  public static String listToString(List<String> list, String separator) {
    if (list == null)
      return "";

    try {
      StringBuilder sb = new StringBuilder();
      boolean first = false;
      for (String s : list) {
        if (first) {
          sb.append(separator);
        } else {
          first = true;
        }
        sb.append(s);
      }

      if (sb.toString().endsWith(separator)) {
        sb.deleteCharAt(sb.length() - 1);
      }
      return sb.toString();

    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * The unit becomes 个部门 for p_department, otherwise 人. Four or more names show three plus a
   * count, so four department names give "A，B，C等4个部门". Shorter lists are comma-joined.
   */
  public static String selectMemberName(List<String> names, String formItemType) {
    String reasultName = "";
    String strUnit = "人";
    if (formItemType.equals("p_department")) {
      strUnit = "个部门";
    }
    if (names != null && names.size() > 3) {
      reasultName = String.format("%s，%s，%s等%d" + strUnit, names.get(0), names.get(1),
          names.get(2), names.size());
    } else if (names.size() == 3) {
      reasultName = names.get(0) + "," + names.get(1) + "," + names.get(2);
    } else if (names.size() == 2) {
      reasultName = names.get(0) + "," + names.get(1);
    } else if (names.size() == 1) {
      reasultName = names.get(0);
    } else {
      reasultName = "";
    }
    return reasultName;
  }

  /**
   * 传获取用户参数
   *
   * @param users
   * @param departments
   * @param positions
   * @return
   */
  public static HashMap<String, List<HashMap<String, String>>> getUserIds(
      List<Long> users, List<Long> departments, List<Long> positions) {
    // Only non-empty lists get a key, so passing just users gives {"user":[{"u":"…"}]}. The single
    // map is always wrapped in a one-element list.
    List<HashMap<String, String>> UDPList = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> userMap = new HashMap<String, String>();
    if (users != null && users.size() > 0) {
      // 某人存储字符串id格式数据
      userMap.put("u", StringUtil.join(users, ','));
    }
    if (departments != null && departments.size() > 0) {
      userMap.put("d", StringUtil.join(departments,
          ','));
    }
    if (positions != null && positions.size() > 0) {
      userMap.put("p", StringUtil.join(positions,
          ','));
    }
    UDPList.add(userMap);

    HashMap<String, List<HashMap<String, String>>> resaultData = new HashMap<String, List<HashMap<String, String>>>();
    resaultData.put("user", UDPList);
    return resaultData;
  }

  /**
   * Each flag is 1 for selected. Members selected with departments and positions gives
   * "p_memberp_positionp_department", with position before department in the string. Any
   * combination not covered, including all zeros or other values, keeps "p_member".
   */
  public static String chooseUDPType(int mTag_member, int mTag_department,
                                     int mTag_position) {
    String udpType = "p_member";
    if (mTag_member == 1) {
      if (mTag_department == 1 && mTag_position == 1)
        udpType = "p_memberp_positionp_department";
      else if (mTag_department == 1 && mTag_position == 0)
        udpType = "p_memberp_department";
      else if (mTag_department == 0 && mTag_position == 1)
        udpType = "p_memberp_position";
    } else {
      if (mTag_department == 1 && mTag_position == 1)
        udpType = "p_positionp_department";
      else if (mTag_department == 1 && mTag_position == 0)
        udpType = "p_department";
      else if (mTag_department == 0 && mTag_position == 1)
        udpType = "p_position";
    }
    return udpType;
  }

  /**
   * Degrees to radians; 180 gives π.
   */
  private static double toRadians(double d) {
    return d * Math.PI / (double) 180;
  }

}
