package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimeDialogFactory implements FormWidgetFactory {

    private Context context;

    /**
     * Keys looked up in the field's item_detail JSON. Each holds a nested JSON object for the
     * start or end DateTimeSettingInfo of a section field.
     */
    private static final String startDateKey = "startdate";
    private static final String endDateKey = "enddate";
    //时间段
    private static final int sectionTimeType = 0;
    //单时间
    private static final int singleTimeType = 1;
    //时间区间
    private static final int intervalTimeType = 2;

    /**
     * This one formatter parses and formats the time strings kept in the time_start and time_end
     * tags. The click handlers parse those tags with it, so a stored string that does not match
     * the DateUtil.c pattern throws, and that dialog is not opened.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil.c);

    @Override
    public List<View> getViewsFromJson(String xml, Context context, final FieldInfo field, CommonListener listener) throws Exception {
        this.context = context;
        // The list has capacity 1 because exactly one row view is returned.
        List<View> views = new ArrayList<>(1);
        final View itemView = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver3, null);
        // is_quick and the field key are put on the row so other form code can find it, and
        // is_quick also decides whether the row starts visible or GONE.
        itemView.setTag(R.id.is_quick, field.getIs_quick());
        itemView.setTag(R.id.parentKey, field.getKey());
        itemView.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
        itemView.setId(ViewUtils.generateViewId());

        TextView tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
        tvLabel.setText(Html.fromHtml(field.getLabel()));

        final ImageView startRightView = (ImageView) itemView.findViewById(R.id.ivStartRightIcon);
        final ImageView endRightView = (ImageView) itemView.findViewById(R.id.ivEndRightIcon);
        final MaterialTextView startTimeTextView = (MaterialTextView) itemView.findViewById(R.id.etStartText);
        final MaterialTextView endTimeTextView = (MaterialTextView) itemView.findViewById(R.id.etEndText);
        View divider = itemView.findViewById(R.id.divider);

        startTimeTextView.addTextChangedListener(new RightIconWatcher(startTimeTextView, startRightView));
        endTimeTextView.addTextChangedListener(new RightIconWatcher(endTimeTextView, endRightView));

        String selectTime = field.getValue();
        String[] times = selectTime.split("\u2609");
        if (times.length == 1) {
            itemView.setTag(R.id.time_start, times[0]);
        } else if (times.length == 2) {
            itemView.setTag(R.id.time_start, times[0]);
            itemView.setTag(R.id.time_end, times[1]);
        }
        // Section mode: start and end each have their own optional setting. Required start or end
        // times get a "(必填)" hint and a RequiredValidator on the matching text view.
        if ("datesection".equals(field.getType()) || "datetimesection".equals(field.getType())) {//时间段
            itemView.setTag(R.id.time_type, sectionTimeType);//时间段类型
            String startItem = JSONUtils.getString(field.getItem_detail(), startDateKey, null);//开始时间
            // hasValue is taken once, before any default is written. The end branch below
            // therefore still sees "no value" even after the start branch has already filled
            // field.setValue.
            boolean hasValue = !TextUtils.isEmpty(field.getValue());
            if (!TextUtils.isEmpty(startItem)) {//有开始时间
                // The setting may be null when the JSON does not parse. It is tagged anyway, and
                // the null check below guards the required flag.
                DateTimeSettingInfo startSetting = cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(startItem, DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start, startSetting);//设置setting
                if (startSetting != null && startSetting.isrequired()) {//开始时间必填
                    startTimeTextView.setHint(context.getString(R.string.oa_select_starttime_please) + "(必填)");
                    //验证
                    startTimeTextView.addValidator(new RequiredValidator("开始时间不能为空"));
                }
                String localTimeStart = (String) itemView.getTag(R.id.time_start);

                // With no server value, the computed default becomes both the start tag and the
                // start half of the submitted value. The end half is kept from the time_end tag,
                // or left empty.
                if (!hasValue) {
                    CreateFormResultInfo defaultResult = Tools.getSingleDefaultTime(startSetting, localTimeStart, true);
                    startTimeTextView.setText("从" + defaultResult.text);
                    itemView.setTag(R.id.time_start, defaultResult.value);
                    String localTimeEnd = (String) itemView.getTag(R.id.time_end);
                    field.setValue(defaultResult.value + "\u2609" + (TextUtils.isEmpty(localTimeEnd) ? "" : localTimeEnd));
                } else {
                    // With a server value, only the text is refreshed. The tag and field value
                    // stay as they were split above.
                    CreateFormResultInfo result = Tools.getSingleDefaultTime(startSetting, localTimeStart, true);
                    startTimeTextView.setText("从" + result.text);
                }
            } else {//没有开始时间设置
                // With no start setting, the text comes from the tag alone and the field value is
                // left untouched.
                CreateFormResultInfo defaultResult = Tools.getSingleDefaultTime(null, (String) itemView.getTag(R.id.time_start), true);
                startTimeTextView.setText("从" + defaultResult.text);
            }

            String endItem = JSONUtils.getString(field.getItem_detail(), endDateKey, null);//结束时间
            if (!TextUtils.isEmpty(endItem)) {//有结束时间
                DateTimeSettingInfo endSetting = cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(endItem, DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_end, endSetting);//设置setting
                if (endSetting != null && endSetting.isrequired()) {//结束时间必填
                    endTimeTextView.setHint(context.getString(R.string.oa_select_endtime_please) + "(必填)");
                    //验证
                    endTimeTextView.addValidator(new RequiredValidator("结束时间不能为空"));
                }
                String localTimeEnd = (String) itemView.getTag(R.id.time_end);

                // This reads time_start again, which the start branch may just have replaced with
                // its default. So after both branches run, the value holds the default start and
                // the default end together.
                if (!hasValue) {
                    CreateFormResultInfo defaultResult = Tools.getSingleDefaultTime(endSetting, localTimeEnd, false);
                    endTimeTextView.setText("至" + defaultResult.text);
                    itemView.setTag(R.id.time_end, defaultResult.value);
                    String localTimeStart = (String) itemView.getTag(R.id.time_start);
                    field.setValue((TextUtils.isEmpty(localTimeStart) ? "" : localTimeStart) + "\u2609" + defaultResult.value);
                } else {
                    CreateFormResultInfo result = Tools.getSingleDefaultTime(endSetting, localTimeEnd, false);
                    endTimeTextView.setText("至" + result.text);
                }
            } else {
                //没有结束时间设置
                CreateFormResultInfo defaultResult = Tools.getSingleDefaultTime(null, (String) itemView.getTag(R.id.time_end), false);
                endTimeTextView.setText("至" + defaultResult.text);
            }
        } else if ("date".equals(field.getType()) || "datetime".equals(field.getType()) || "dateinterval".equals(field.getType())) {//目前兼容处理 需要特殊处理dateinterval类型
            TextView tvNecessary = (TextView) itemView.findViewById(R.id.tvNecessary);
            // The marker shows whenever v_required is non-null, whatever its content.
            tvNecessary.setVisibility(field.getV_required() == null ? View.GONE : View.VISIBLE);
            FormUtils.addValidators(startTimeTextView, field);//添加验证
            startTimeTextView.setHint(field.getHint());//hint not label
            if ("dateinterval".equals(field.getType())) {
                itemView.setTag(R.id.time_type, intervalTimeType);//时间区间
                // Interval mode keeps its single setting under setting_start. The start click
                // handler and getDialogSetting read its datetype from there.
                DateTimeSettingInfo intervalSettingInfo = JSONUtils.fromJson(field.getItem_detail(), DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start, intervalSettingInfo);
                if (!TextUtils.isEmpty(field.getValue())) {
                    // A null setting is passed here, so no last or next offset is applied. The
                    // start is taken from the stored tag, or from now when the tag is empty.
                    int currentTimeType = Tools.getCurrentTimeType(intervalSettingInfo.getDatetype());
                    //只展示开始时间
                    Calendar startTime = getIntervalTime(null, currentTimeType, (String) itemView.getTag(R.id.time_start), true);
                    startTimeTextView.setText(Tools.getDateText(currentTimeType, startTime));
                } else if (intervalSettingInfo != null && !TextUtils.isEmpty(intervalSettingInfo.getDefset())) {
                    //默认值处理
                    //开始时间和结束时间
                    int currentTimeType = Tools.getCurrentTimeType(intervalSettingInfo.getDatetype());
                    String localTimeStr = (String) itemView.getTag(R.id.time_start);
                    // Start and end are computed from the same string. When it is empty, both use
                    // the current time, shifted one unit back or forward if defset contains "last"
                    // or "next".
                    Calendar startTime = getIntervalTime(intervalSettingInfo, currentTimeType, localTimeStr, true);
                    Calendar endTime = getIntervalTime(intervalSettingInfo, currentTimeType, localTimeStr, false);
                    //展示
                    startTimeTextView.setText(Tools.getDateText(currentTimeType, startTime));
                    //同时一定要给value赋值,用于提交
                    StringBuilder builder = new StringBuilder();
                    // For example, monthly granularity in some February gives the first of
                    // February at 00:00 and its last day at 23:59, formatted with dateFormat and
                    // joined by the separator.
                    builder.append(dateFormat.format(startTime.getTime()))
                            .append("\u2609")
                            .append(dateFormat.format(endTime.getTime()));
                    //一定要赋值
                    field.setValue(builder.toString());
                    // Only the start is tagged, because the start dialog reopens from it. The end
                    // is recomputed from the picked moment on every confirm.
                    itemView.setTag(R.id.time_start, dateFormat.format(startTime.getTime()));
                }
            } else {
                itemView.setTag(R.id.time_type, singleTimeType);//单时间
                // Single mode: a default is applied only when the server gave no value and the
                // setting has a non-empty defset. Otherwise the text stays empty.
                DateTimeSettingInfo singlePeriodSetting = JSONUtils.fromJson(field.getItem_detail(), DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start, singlePeriodSetting);
                if (TextUtils.isEmpty(field.getValue())) {//服务端未给值
                    if (singlePeriodSetting != null && !TextUtils.isEmpty(singlePeriodSetting.getDefset())) {
                        //默认值处理
                        CreateFormResultInfo defaultResult = Tools.getSingleDefaultTime(singlePeriodSetting, (String) itemView.getTag(R.id.time_start), true);
                        //赋值
                        startTimeTextView.setText(defaultResult.text);
                        // The field value and the time_start tag get the same default value, so
                        // submitting and reopening the dialog both see it.
                        field.setValue(defaultResult.value);
                        itemView.setTag(R.id.time_start, defaultResult.value);
                    }
                } else {//服务端给值
                    // A server value is shown through getSingleDefaultTime with a null setting,
                    // using only the tagged string.
                    CreateFormResultInfo result = Tools.getSingleDefaultTime(null, (String) itemView.getTag(R.id.time_start), true);
                    startTimeTextView.setText(result.text);
                }
            }
            //隐藏结束时间
            itemView.findViewById(R.id.endLay).setVisibility(View.GONE);
            // All three of these types hide the end half of the row and its divider, so only the
            // start text is shown.
            divider.setVisibility(View.GONE);
        }
        // The start click rebuilds its dialog from the tags each time, so edits made by earlier
        // confirms or by clearing are picked up.
        itemView.findViewById(R.id.startLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取出保存的setting
                DateTimeSettingInfo startSetting = (DateTimeSettingInfo) itemView.getTag(R.id.setting_start);
                try {
                    //判断时间type
                    int timeType = (int) itemView.getTag(R.id.time_type);
                    // The setting read from setting_start is null for a section field that has no
                    // start setting.
                    DialogSetting dialogSetting = getDialogSetting(field, startSetting);
                    // An empty tag opens the dialog at the current time. Otherwise the tag is
                    // parsed with dateFormat, and a parse failure skips the dialog through the
                    // outer catch.
                    String startClickLocalTime = (String) itemView.getTag(R.id.time_start);
                    new SelectTimeDialog.Builder(context)
                            .setNeedHM(dialogSetting.needHm)
                            .setNeedCheckBox(dialogSetting.needCheckBox)
                            .setNeedPaddingLR(false)
                            .setTime(TextUtils.isEmpty(startClickLocalTime) ? Calendar.getInstance().getTimeInMillis() : dateFormat.parse(startClickLocalTime).getTime())
                            .setTimeType(dialogSetting.selectTimeType)
                            .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                @Override
                                public void onResult(Calendar calendar, boolean hasCheck) {
                                    if (timeType == sectionTimeType) {//时间段
                                        CreateFormResultInfo result = StringUtils.getSelectDate(8, calendar.getTimeInMillis());
                                        startTimeTextView.setText("从" + result.text);
                                        String endTime = (String) itemView.getTag(R.id.time_end);
                                        field.setValue(result.value + "\u2609" + (TextUtils.isEmpty(endTime) ? "" : endTime));
                                        itemView.setTag(R.id.time_start, result.value);
                                    } else if (timeType == singleTimeType) {//单时间
                                        int type = dialogSetting.selectTimeType;
                                        // For the "all" format, the dialog's checkbox result
                                        // chooses between the two select-date types in place of
                                        // the dialog's own type.
                                        if (startSetting != null && "all".equals(startSetting.getFormattype())) {//格式为全部时 按Checkbox选择决定类型
                                            type = hasCheck ? 8 : 9;
                                        }
                                        CreateFormResultInfo result = StringUtils.getSelectDate(type, calendar.getTimeInMillis());
                                        startTimeTextView.setText(result.text);
                                        field.setValue(result.value);
                                        // The tag stores dateFormat's rendering of the picked
                                        // moment, not result.value. This keeps the next dialog
                                        // open parseable even when result.value uses another
                                        // layout.
                                        itemView.setTag(R.id.time_start, dateFormat.format(calendar.getTime()));
                                    } else if (timeType == intervalTimeType) {//时间区间 只展示开始时间 value赋值全部
                                        try {
                                            // The picked moment is widened to the whole
                                            // granularity period, for example a day picked in a
                                            // month becomes the first and last day of that month.
                                            // Because the long millis are passed, no last or next
                                            // offset applies.
                                            int currentTimeType = Tools.getCurrentTimeType(startSetting.getDatetype());
                                            //区间时间返回时 编辑框展示开始时间 但是value也是要给的
                                            Calendar calendarStart = getIntervalTime(startSetting, currentTimeType, calendar.getTimeInMillis(), true);
                                            Calendar calendarEnd = getIntervalTime(startSetting, currentTimeType, calendar.getTimeInMillis(), false);
                                            //编辑框
                                            startTimeTextView.setText(Tools.getDateText(currentTimeType, calendarStart));
                                            //这个result不用于编辑框
                                            SimpleDateFormat format = new SimpleDateFormat(DateUtil.c);
                                            String startTime = format.format(calendarStart.getTime());
                                            itemView.setTag(R.id.time_start, startTime);
                                            field.setValue(startTime + "\u2609" + format.format(calendarEnd.getTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // Exceptions from parsing the tag, from building the dialog settings or from
                    // showing the dialog all end here. The click then does nothing visible.
                    e.printStackTrace();
                }
            }
        });

        // The end half is only visible in section mode. The end setting may be null, in which case
        // getDialogSetting returns defaults from Tools.getTimeType(null) with both flags false.
        itemView.findViewById(R.id.endLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DateTimeSettingInfo endSetting = (DateTimeSettingInfo) itemView.getTag(R.id.setting_end);
                    String endClickLocalTime = (String) itemView.getTag(R.id.time_end);
                    DialogSetting dialogSetting = getDialogSetting(field, endSetting);
                    new SelectTimeDialog.Builder(context)
                            .setNeedHM(dialogSetting.needHm)
                            .setNeedCheckBox(dialogSetting.needCheckBox)
                            .setNeedPaddingLR(false)
                            .setTime(TextUtils.isEmpty(endClickLocalTime) ? Calendar.getInstance().getTimeInMillis() : dateFormat.parse(endClickLocalTime).getTime())
                            .setTimeType(dialogSetting.selectTimeType)
                            .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                @Override
                                public void onResult(Calendar calendar, boolean hasCheck) {
                                    // Unlike the start handler, the end handler has no per-format
                                    // branch and always asks for select-date type 8.
                                    CreateFormResultInfo result = StringUtils.getSelectDate(8, calendar.getTimeInMillis());
                                    endTimeTextView.setText("至" + result.text);
                                    itemView.setTag(R.id.time_end, result.value);
                                    // time_type is read inside the callback. The new end is
                                    // combined with the current start tag for section mode and
                                    // replaces the whole value for single mode.
                                    int timeType = (int) itemView.getTag(R.id.time_type);
                                    if (timeType == sectionTimeType) {//时间段
                                        String startTime = (String) itemView.getTag(R.id.time_start);
                                        field.setValue(startTime + "\u2609" + result.value);
                                    } else if (timeType == singleTimeType) {//单时间
                                        field.setValue(result.value);
                                    }
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //开始 右侧功能区 处理点击事件
        startRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon's tag is compared with icon_delete_1, which RightIconWatcher
                    // applies when the text is non-empty. Any other tag, such as the arrow icon's,
                    // does nothing, and a missing tag fails on unboxing and is caught below.
                    int tag = (int) v.getTag();
                    if (tag == R.drawable.icon_delete_1) {
                        // Clearing the text fires RightIconWatcher, which switches the icon back
                        // to the arrow.
                        startTimeTextView.setText("");
                        itemView.setTag(R.id.time_start, "");
                        //value处理
                        if ("datesection".equals(field.getType()) || "datetimesection".equals(field.getType())) {
                            String endLocal = (String) itemView.getTag(R.id.time_end);
                            field.setValue("\u2609" + (TextUtils.isEmpty(endLocal) ? "" : endLocal));
                        } else if ("date".equals(field.getType()) || "datetime".equals(field.getType()) || "dateinterval".equals(field.getType())) {
                            field.setValue("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //结束 右侧功能区 处理点击事件
        endRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int tag = (int) v.getTag();
                    if (tag == R.drawable.icon_delete_1) {
                        endTimeTextView.setText("");
                        itemView.setTag(R.id.time_end, "");
                        //value处理
                        if ("datesection".equals(field.getType()) || "datetimesection".equals(field.getType())) {
                            String startLocal = (String) itemView.getTag(R.id.time_start);
                            // The end is dropped but the separator is kept, so the start half is
                            // still read as the start.
                            field.setValue(startLocal + "\u2609");
                        } else if ("date".equals(field.getType()) || "datetime".equals(field.getType()) || "dateinterval".equals(field.getType())) {
                            field.setValue("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        views.add(itemView);
        return views;
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    /**
     * @param item     时间设置
     * @param timeType 时间粒度
     * @param time     时间字符串
     * @param start    是否取开始时间
     */
    private Calendar getIntervalTime(DateTimeSettingInfo item, int timeType, String time, boolean start) throws ParseException {
        // An empty string leaves showTime at 0, which the overload below treats as "use now plus
        // the defset offset".
        long showTime = 0;
        if (!TextUtils.isEmpty(time)) {
            showTime = dateFormat.parse(time).getTime();
        }
        return getIntervalTime(item, timeType, showTime, start);
    }

    //兼容传long Calendar
    private synchronized Calendar getIntervalTime(DateTimeSettingInfo item, int timeType, long showTime, boolean start) throws ParseException {
        int dateAmount = 0;
        Calendar calendar = Calendar.getInstance();
        // A given time is used as is, and defset is ignored, so dateAmount stays 0.
        if (showTime != 0) {
            calendar.setTimeInMillis(showTime);
        } else {
            //获取上个或下个时间粒度 - 用于add偏移处理
            if (item == null || TextUtils.isEmpty(item.getDefset())) {//没有后台值 使用当前时间
            } else if (item.getDefset().contains("last")) {//上个
                dateAmount -= 1;
            } else if (item.getDefset().contains("next")) {//下个
                dateAmount += 1;
            }
            // Any defset without "last" or "next" leaves dateAmount at 0, so the current period is
            // used.
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // The time of day is pinned first: 00:00:00.000 for a start, and for an end the fixed
        // maxima 23:59:59.999. The period adjustments below then change only the date.
        calendar.set(Calendar.SECOND, start ? calendar.getMinimum(Calendar.SECOND) : calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, start ? calendar.getMinimum(Calendar.MILLISECOND) : calendar.getMaximum(Calendar.MILLISECOND));
        calendar.set(Calendar.HOUR_OF_DAY, start ? calendar.getMinimum(Calendar.HOUR_OF_DAY) : calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, start ? calendar.getMinimum(Calendar.MINUTE) : calendar.getMaximum(Calendar.MINUTE));
        // Granularities other than 3 to 6 fall to the default case, which keeps the date and only
        // pins the time.
        switch (timeType) {
            case 3: {//年
                calendar.add(Calendar.YEAR, dateAmount);
                // DAY_OF_YEAR runs from 1 to getActualMaximum, which is 366 in a leap year and 365
                // otherwise.
                calendar.set(Calendar.DAY_OF_YEAR, start ? calendar.getMinimum(Calendar.DAY_OF_YEAR) : calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            }
            case 4://月
                calendar.add(Calendar.MONTH, dateAmount);
                // The month is shifted before the day is chosen. For example, the end of January
                // 31 with dateAmount +1 becomes February, and getActualMaximum then gives 28 or 29
                // at 23:59:59.999.
                calendar.set(Calendar.DAY_OF_MONTH, start ? calendar.getMinimum(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 5: {//星期默认从星期日开始
                // Forcing Sunday as the first day makes the start the Sunday and the end the
                // Saturday of the same week, whatever the locale.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.add(Calendar.WEEK_OF_YEAR, dateAmount);
                calendar.set(Calendar.DAY_OF_WEEK, start ? calendar.getFirstDayOfWeek() : Calendar.SATURDAY);
                break;
            }
            case 6: {//季度
                calendar.add(Calendar.MONTH, 3 * dateAmount);
                // Day 1 is set before the month changes, so that moving from a 31st into a shorter
                // month cannot roll over into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // The quarter number 1 to 4 picks its first month for a start and its last month
                // for an end. For example, quarter 2 with start false sets June, and the line
                // below sets day 30.
                switch (DateUtils.getCurrentQuarter(calendar)) {
                    case 1:
                        calendar.set(Calendar.MONTH, start ? Calendar.JANUARY : Calendar.MARCH);
                        break;
                    case 2:
                        calendar.set(Calendar.MONTH, start ? Calendar.APRIL : Calendar.JUNE);
                        break;
                    case 3:
                        calendar.set(Calendar.MONTH, start ? Calendar.JULY : Calendar.SEPTEMBER);
                        break;
                    case 4:
                        calendar.set(Calendar.MONTH, start ? Calendar.OCTOBER : Calendar.DECEMBER);
                        break;
                }
                //最好不用太特殊处理 本身获取最大最小天数最靠谱
                calendar.set(Calendar.DAY_OF_MONTH, start ? calendar.getMinimum(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            }
            // Only the pinned time of day applies here.
            default: {
            }
        }
        return calendar;
    }

    /**
     * The three values that configure one SelectTimeDialog: whether hours and minutes are picked,
     * the picker's time type, and whether the "all" checkbox is shown.
     */
    private class DialogSetting extends BaseInfo {
        public boolean needHm;
        public int selectTimeType;
        public boolean needCheckBox;
    }

    /**
     * 根据字段类型和时间设置获取弹框参数
     */
    private DialogSetting getDialogSetting(FieldInfo field, DateTimeSettingInfo setting) {
        // Both booleans start false, so a null setting or an unmatched format leaves hours,
        // minutes and the checkbox off.
        DialogSetting dialogSetting = new DialogSetting();
        // Interval fields pick only a period of the configured granularity, so the time-of-day
        // picker and the checkbox are both off.
        if (field.getType().equals("dateinterval")) {//时间区间
            dialogSetting.selectTimeType = Tools.getCurrentTimeType(setting.getDatetype());//时间粒度
            dialogSetting.needHm = false;//时分
            dialogSetting.needCheckBox = false;// 全部
        } else {
            //处理时间弹框处理
            dialogSetting.selectTimeType = Tools.getTimeType(setting);
            // needHm is true only for the exact pattern "YYYY-MM-DD HH:mm", given either as the
            // format or, under "all", as the default format. Only "all" turns on the checkbox.
            if (setting != null) {
                if (setting.getFormattype().equals("YYYY-MM-DD HH:mm")) {
                    dialogSetting.needHm = true;
                } else if (setting.getFormattype().equals("YYYY-MM-DD")) {
                    dialogSetting.needHm = false;
                } else if (setting.getFormattype().equals("all")) {
                    if (setting.getDefformattype().equals("YYYY-MM-DD HH:mm")) {//yyyy-mm-dd hh:mm
                        dialogSetting.needHm = true;
                    } else if (setting.getDefformattype().equals("YYYY-MM-DD")) {//yyyy-mm-dd
                        dialogSetting.needHm = false;
                    }
                    //格式为全部时需要checkbox
                    dialogSetting.needCheckBox = true;
                }
            }
        }
        return dialogSetting;
    }

    //根据文本切换右侧图标
    private class RightIconWatcher implements TextWatcher {
        /**
         * Each watcher is bound to one text view and its own icon, so the start and end halves
         * switch independently.
         */
        TextView textView;
        ImageView icon;

        public RightIconWatcher(TextView textView, ImageView icon) {
            this.textView = textView;
            this.icon = icon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is read from the bound view rather than from the Editable passed in.
            if (textView == null || icon == null) return;
            String textValue = textView.getText().toString();
            // Non-empty text shows the delete icon, which the right-icon click handlers act on.
            // Empty text restores the arrow.
            if (!TextUtils.isEmpty(textValue)) {
                cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(icon, R.drawable.icon_delete_1);
            } else {
                cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(icon, R.drawable.arrow_right_3);
            }
        }
    }
}
