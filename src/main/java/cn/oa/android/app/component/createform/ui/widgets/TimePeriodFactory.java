/*
 * Builds the editing views for a report field: a report period picker and a report title input,
 * with the field's JSON value kept in step as the user edits. getViewsFromJson reads the title,
 * reportdate and datetype. It derives a default period from the stored start date, or from the
 * current time, and writes the normalised JSON back into the field once the views are built. The
 * picker opens a SelectTimeDialog and uses formatCalendar to stretch the chosen date to the first
 * and last instant of its period. Both instants are stored as one string joined by "☉". The title
 * watcher and the dialog callback each re-read the field value before writing, so neither drops
 * the other's key.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间周期选择框
 */
public class TimePeriodFactory implements FormWidgetFactory {

    /**
     * JSON keys. datetype is read from the item detail and also copied into the value; reportdate
     * and title live in the field value.
     */
    private static final String dateTypeKey = "datetype";
    private static final String reportDateKey = "reportdate";
    private static final String titleKey = "title";

    @Override
    public List<View> getViewsFromJson(String json, Context context, FieldInfo field, CommonListener listener) throws Exception {
        // Stays empty when the field is not editable, so a read-only field yields no views.
        List<View> list = new ArrayList<>();

        View viewInput = LayoutInflater.from(context).inflate(R.layout.createform_item_input_ver2, null);
        TextView tvLabelInput = viewInput.findViewById(R.id.tvLabel);
        MaterialEditText etText = viewInput.findViewById(R.id.etText);

        View viewTime = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver3, null);
        TextView tvLabelTime = viewTime.findViewById(R.id.tvLabel);
        MaterialTextView mtv_time = viewTime.findViewById(R.id.etStartText);

        String title = JSONUtils.getString(field.getValue(), titleKey, "");
        String type = JSONUtils.getString(field.getItem_detail(), dateTypeKey, "");
        final int currentTimeType = Tools.getCurrentTimeType(type);

        final Calendar selectedCalendar = Calendar.getInstance();
        final SimpleDateFormat startEndFormat = new SimpleDateFormat(DateUtil.c);
        // A stored period looks like start☉end. An empty or undivided value splits into a single
        // element, so the calendar keeps the current time.
        String dateStartEnd[] = JSONUtils.getString(field.getValue(), reportDateKey, "").split("☉");
        if (dateStartEnd.length > 1) {
            // A ParseException here is not caught and leaves the method through its throws clause.
            selectedCalendar.setTime(startEndFormat.parse(dateStartEnd[0]));
        }
        // The default period is computed from the start instant. Its value becomes reportdate
        // below, and its text feeds the default title.
        CreateFormResultInfo selectDateResultInfo = StringUtils.getSelectDateResultInfo(1, currentTimeType, "", selectedCalendar.getTimeInMillis(), 0L, field.getType());

        if (field.getIs_edit()) {
            // A nonzero ishidetime leaves the picker out of the layout, but the default period is
            // still written to the value.
            boolean isHide = JSONUtils.getInt(field.getItem_detail(), "ishidetime", 0) != 0;

            JSONObject timePeriodJsonObject = new JSONObject(field.getValue());

            timePeriodJsonObject.put(dateTypeKey, type);
            // For type "another" the stored reportdate is kept as it is; for any other type it is
            // replaced by the computed default.
            if (!type.equals("another")) timePeriodJsonObject.put(reportDateKey, selectDateResultInfo.value);

            LinearLayout layout = new LinearLayout(context);
            // Tags carry the quick flag and the field key on the container; the container is only
            // visible for quick fields.
            layout.setTag(R.id.is_quick, field.getIs_quick());
            layout.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
            layout.setTag(R.id.parentKey, field.getKey());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            if (!isHide) {
                // Only the start half of the time row is used, since one pick defines both ends of
                // the period.
                viewTime.findViewById(R.id.divider).setVisibility(View.GONE);
                viewTime.findViewById(R.id.endLay).setVisibility(View.GONE);
                viewTime.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
                tvLabelTime.setText("汇报时段");
                //开始时间
                String[] dateTemp = selectDateResultInfo.value.split("☉");
                // Re-reads the start from the computed default so the displayed text matches the
                // reportdate written above.
                if (dateTemp.length > 1) {
                    //获取开始时间戳
                    selectedCalendar.setTime(startEndFormat.parse(dateTemp[0]));
                }
                mtv_time.setText(Tools.getDateText(currentTimeType, selectedCalendar));
                mtv_time.addValidator(new RequiredValidator(tvLabelTime.getText().toString() + "不能为空"));
                viewTime.findViewById(R.id.startLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens on the stored start date. It falls back to now when
                        // none is stored, or when parsing fails, which is only logged.
                        long timeMillis = Calendar.getInstance().getTimeInMillis();
                        try {
                            String dateStartEnd[] = JSONUtils.getString(field.getValue(), reportDateKey, "").split("☉");
                            if (dateStartEnd.length > 1) {
                                timeMillis = startEndFormat.parse(dateStartEnd[0]).getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        new SelectTimeDialog.Builder(context).setNeedHM(false).setNeedCheckBox(false).setNeedPaddingLR(false)
                                .setTime(timeMillis)
                                .setTimeType(currentTimeType)
                                .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                    @Override
                                    public void onResult(Calendar calendar, boolean isDay0) {
                                        // Example for month type: a pick of 10 Feb 2024 gives a
                                        // start of 1 Feb 00:00:00.000 and an end of 29 Feb
                                        // 23:59:59.999.
                                        Calendar calendarStart = formatCalendar(calendar, currentTimeType, true);
                                        Calendar calendarEnd = formatCalendar(calendar, currentTimeType, false);
                                        mtv_time.setText(Tools.getDateText(currentTimeType, calendarStart));
                                        CreateFormResultInfo selectDateResultInfo = StringUtils.getSelectDateResultInfo(1, currentTimeType, "", calendarStart.getTimeInMillis(), 0L, field.getType());
                                        // This setText fires the title watcher below, which stores
                                        // the new title in the field value. The JSON read next
                                        // therefore already holds it, and only reportdate is
                                        // added.
                                        etText.setText(AppContextBase.getInstance().getCurrUserInfo().getProfname() + selectDateResultInfo.text + "汇报");
                                        try {
                                            JSONObject json = new JSONObject(field.getValue());
                                            // The stored period is the formatted start and end
                                            // joined by "☉", the same shape parsed at the top and
                                            // in the click handler.
                                            json.put(reportDateKey, startEndFormat.format(calendarStart.getTime()) + "☉" + startEndFormat.format(calendarEnd.getTime()));
                                            field.setValue(json.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                    }
                });
                layout.addView(viewTime);
            }

            // The input is tagged with the field key plus "☉input", separating it from the period
            // row of the same field.
            viewInput.setTag(R.id.key, field.getKey() + "☉" + "input");
            tvLabelInput.setText("汇报标题");
            viewInput.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
            if (!type.equals("another")) {
                // A stored title wins. Otherwise the title is built from the user's profname, the
                // period text and "汇报". It is put into the JSON by hand because the watcher is not
                // attached yet.
                if (!TextUtils.isEmpty(title)) {
                    etText.setText(title);
                } else {
                    etText.setText(AppContextBase.getInstance().getCurrUserInfo().getProfname() + selectDateResultInfo.text + "汇报");
                    timePeriodJsonObject.put(titleKey, etText.getText().toString());
                }
            }
            // Attached after the prefill, so the setText calls above do not trigger it.
            etText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Reads the current field value each time, so a reportdate stored by the
                        // dialog callback is kept.
                        JSONObject json = new JSONObject(field.getValue());
                        json.put(titleKey, s.toString());
                        field.setValue(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // An empty title fails validation with the label text plus "不能为空".
            etText.addValidator(new RequiredValidator(tvLabelInput.getText().toString() + "不能为空"));
            viewInput.findViewById(R.id.divider).setVisibility(View.GONE);
            layout.addView(viewInput);
            // Overwrites the field value with the collected datetype, reportdate and title. It
            // must run after every put above, or those keys would be lost.
            field.setValue(timePeriodJsonObject.toString());
            list.add(layout);
        }
        return list;
    }

    @Override
    public int getEditableTipsViewResId() {
        // Id of the view used for the editable tip inside the inflated items.
        return R.id.tvEditable;
    }

    /**
     * @param calendar     默认开始时间
     * @param isStart      true获取该周期的开始日期  false为结束日期
     * @param calendarType 周期类型
     */
    final Calendar formatCalendar(Calendar calendar, int calendarType, boolean isStart) {
        // Works on a clone, so the caller's calendar is untouched. Time of day is set first:
        // 00:00:00.000 for a start, 23:59:59.999 for an end.
        Calendar calendar1 = (Calendar) calendar.clone();
        calendar1.set(Calendar.SECOND, isStart ? 0 : 59);
        calendar1.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        calendar1.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        calendar1.set(Calendar.MINUTE, isStart ? 0 : 59);
        switch (calendarType) {
            case 3://年
                // The end uses the real year length, so 31 Dec is day 366 in a leap year.
                calendar1.set(Calendar.DAY_OF_YEAR, isStart ? 1 : calendar1.getActualMaximum(Calendar.DAY_OF_YEAR));
                return calendar1;
            case 4://月
                // Example: any day in April becomes 1 April for a start and 30 April for an end.
                calendar1.set(Calendar.DAY_OF_MONTH, isStart ? 1 : calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                return calendar1;
            case 5://周
                // Weeks run Sunday to Saturday. For a Wednesday, start is the preceding Sunday and
                // end is the following Saturday, in the same Sunday-first week.
                calendar1.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar1.set(Calendar.DAY_OF_WEEK, isStart ? calendar1.getFirstDayOfWeek() : Calendar.SATURDAY);
                return calendar1;
            case 6: {
                // Day 1 keeps the month change from rolling over from a 31st.
                calendar1.set(Calendar.DAY_OF_MONTH, 1);
                // Example: 31 Aug first becomes 1 Aug. If DateUtils reports quarter 3, an end
                // moves to September, and day 30 is then its last day.
                switch (DateUtils.getCurrentQuarter(calendar1)) {
                    case 1:
                        calendar1.set(Calendar.MONTH, isStart ? Calendar.JANUARY : Calendar.MARCH);
                        break;
                    case 2:
                        calendar1.set(Calendar.MONTH, isStart ? Calendar.APRIL : Calendar.JUNE);
                        break;
                    case 3:
                        calendar1.set(Calendar.MONTH, isStart ? Calendar.JULY : Calendar.SEPTEMBER);
                        break;
                    case 4:
                        calendar1.set(Calendar.MONTH, isStart ? Calendar.OCTOBER : Calendar.DECEMBER);
                        break;
                }
                // The last day is taken after the month change, so March and June ends come out as
                // 31 and 30.
                calendar1.set(Calendar.DAY_OF_MONTH, isStart ? 1 : calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                return calendar1;
            }
        }
        // Other period types keep the chosen day and only get the time of day set above.
        return calendar1;
    }
}
