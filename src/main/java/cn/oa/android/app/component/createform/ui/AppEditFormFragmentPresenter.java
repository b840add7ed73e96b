/*
 * Turns taps, switch changes, text edits and picker results on a generated form into stored field
 * values and refreshed widgets. onClick reads the tapped view's key and type tags and either opens
 * a dialog in place or starts a picker with a request code. onActivityResult matches that code,
 * reads the returned extras and stores the result through writeValue or FieldInfo.setValue before
 * updating the shown text. currentKey, timeType and isAnother are set when a picker opens and read
 * when its result arrives, so each result is read against the last click. Keys with a ☉ suffix
 * address companion views of a base field.
 */
package cn.oa.android.app.component.createform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.createform.event.NumericEditEvent;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectMemberFactory;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory.ValueInfo;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.process.types.LocateInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.types.ApplicantInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.ui.dialog.RemindTimeListDialog;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.ui.dialog.VacationSectionDialog;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.ApplicantLay;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.app.component.view.DetailTableView;
import cn.oa.android.app.component.view.VacationTypeListDialog;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑表单控件的操作
 */
@SuppressLint("SimpleDateFormat")
public class AppEditFormFragmentPresenter extends JsonFormFragmentPresenter {
    //时间选择类型
    int timeType = 0;
    //是否为其它类型的时间段
    int isAnother = 0;

    //删除或选择时间
    private void deleteOrSelectTime(String key, int timeType, int isAnother) {
        // Delegates with a start and end of zero, so the picker opens with no preselected range.
        // The date click passes timeType 2 and the datetime click passes 0, both with isAnother 0.
        // Only the picker receives these arguments. The 1003 result is formatted with the
        // presenter's own timeType and isAnother fields, which this path leaves as they were.
        deleteOrSelectTime(key, timeType, isAnother, 0, 0);
    }

    /**
     * 重新获取签到位置与客户位置的比对
     *
     * @param key
     */
    private void reCompare(String key) {
        // Only the visitsign key has an action; any other key falls through and nothing happens.
        // For visitsign it re-runs the customer location request with needRefresh true. This is
        // how the 1008 data source result refreshes the check-in comparison after another customer
        // is picked while the check-in panel is showing.
        switch (key) {
            case "visitsign"://考勤签到

                FieldInfo field = getView().getField(stepName, key);
                requestCustomerLatLng(key, field, true);

                break;
        }
    }

    /**
     * A key with the ☉ suffix comes from the icon beside a time field and works as a toggle. When
     * the base field's text view is empty, the picker opens for the base key; otherwise only that
     * text view is emptied and no picker opens. For example, a click on "due☉image" while "due"
     * shows a value just clears the text. A key without the suffix always opens the picker. Every
     * picker opened here answers with request code 1003.
     */
    private void deleteOrSelectTime(String key, int timeTpye, int isAnother, long startTime, long endTime) {
        if (key.contains("☉")) {
            String baseKey = key.substring(0, key.indexOf("☉"));
            final TextView textView = (MaterialTextView) getView().findViewByKey(baseKey);
            if (TextUtils.isEmpty(textView.getText().toString())) {
                UIHelper.startSelectDateActivity((Activity) getView().getContext(), baseKey, timeTpye, isAnother, startTime, endTime, 1003);
            } else {
                textView.setText("");
            }
        } else {
            UIHelper.startSelectDateActivity((Activity) getView().getContext(), key, timeTpye, isAnother, startTime, endTime, 1003);
        }
    }

    //清空指定控件的值
    private void clearValueByKey(String[] keys) {
        // Used when a 1009 member result falls below the showcount threshold and the related items
        // are hidden. For each key the model value becomes an empty string and the widget text is
        // emptied; a key with no field or no view skips that part. For a MaterialTextView,
        // auto-validation is switched off before the text is emptied. restoreValueByKey switches
        // it back on when the items are shown again.
        for (String everyKey : keys) {
            FieldInfo everyField = getView().getField(stepName, everyKey);
            if (everyField != null) {
                everyField.setValue("");
            }
            View contentItem = getView().findViewByKey(everyKey);
            if (contentItem != null) {
                if (contentItem instanceof MaterialEditText) {
                    MaterialEditText everyContentMaterialEditText = (MaterialEditText) contentItem;
                    everyContentMaterialEditText.setText("");
                } else if (contentItem instanceof MaterialTextView) {
                    MaterialTextView everyContentMaterialEditText = (MaterialTextView) contentItem;
                    // Switched off before setText, so the emptying below happens while
                    // auto-validation is off.
                    everyContentMaterialEditText.setAutoValidate(false);//关闭自动校验
                    everyContentMaterialEditText.setText("");
                }
            }
        }
    }

    //恢复指定控件的值和校验
    private void restoreValueByKey(String[] keys) {
        // Counterpart of clearValueByKey, run when the member count reaches showcount. It does not
        // bring back earlier text. It re-enables auto-validation on MaterialTextView widgets. For
        // SwitchButton widgets it rebuilds the stored value from the switch position, because
        // clearValueByKey had emptied it.
        for (String everyKey : keys) {
            View contentItem = getView().findViewByKey(everyKey);
            if (contentItem != null) {
                FieldInfo everyField = getView().getField(stepName, everyKey);
                if (contentItem instanceof SwitchButton) {
                    boolean checked = ((SwitchButton) contentItem).isChecked();
                    if (everyField != null) {
                        int toggleType = JSONUtils.getInt(everyField.getItem_detail(), "toggletype", 1);
                        // toggletype defaults to 1. With 1 the value is "1" when checked; with 2
                        // it is "1" when unchecked; any other toggletype gives "0" in both
                        // positions. For example, a checked switch with toggletype 2 stores "0",
                        // and an unchecked one stores "1".
                        everyField.setValue((checked && toggleType == 1 || !checked && toggleType == 2) ? "1" : "0");
                    }
                } else if (contentItem instanceof MaterialTextView) {
                    MaterialTextView everyContentMaterialEditText = (MaterialTextView) contentItem;
                    everyContentMaterialEditText.setAutoValidate(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; then the switch acts on the request codes
        // started by onClick and the helpers in this class. Codes it does not list are ignored
        // here. Most branches read the target key from the "formitem" extra, so whatever starts
        // the picker must put the key there.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getLogger().d("onActivityResult", requestCode, resultCode);
        switch (requestCode) {
            case 2000:
            case 2001:
            case 2002:
            case 110://附件
                if (resultCode == Activity.RESULT_OK) {
                    // Code 110 returns a complete attachment list for a ☉-suffixed key. The base
                    // key's layout is cleared of both files and images before the list is added,
                    // so the result replaces what was shown rather than adding to it. A key
                    // without ☉ is ignored. This path ends with break and does not touch the
                    // stored field value.
                    if (requestCode == 110) {
                        String key = data.getStringExtra("formitem");
                        if (key.contains("☉")) {
                            AttachmentsLay_ver2 lay_ver2 = (AttachmentsLay_ver2) getView().findViewByKey(key.substring(0, key.indexOf("☉")));
                            if (lay_ver2 != null) {
                                lay_ver2.clearFileList();
                                lay_ver2.clearImageList();
                                List<AttachmentInfo> files = (ArrayList<AttachmentInfo>) data.getSerializableExtra("fileList");
                                lay_ver2.addAllAttachments(files);
                            }
                        }
                        break;
                    }
                    //附件来源类型
                    int attachType = 1;
                    // Derives the attachment source from the request code. 2000 with data keeps 1,
                    // 2001 gives 3 and 2002 gives 2. 2000 without data falls into the last else
                    // and gets -1, which ends the branch just below with nothing written. Code 110
                    // never reaches here because its block breaks first.
                    if (requestCode != 2000 || data == null) {
                        if (requestCode == 2001) {
                            attachType = 3;
                        } else if (requestCode == 2002) {
                            attachType = 2;
                        } else {
                            attachType = -1;
                        }
                    }
                    if (attachType == -1) {
                        break;
                    }
                    String formTagName;
                    // For 2001 and 2002 the intent may be null, so the target key falls back to
                    // the form tag name kept by LoginConfig. The same fallback applies when the
                    // formitem extra is empty.
                    if (data == null) {
                        formTagName = LoginConfig.getFormTagName(getView().getContext());
                    } else {
                        formTagName = data.getStringExtra("formitem");
                        if (TextUtils.isEmpty(formTagName)) {
                            formTagName = LoginConfig.getFormTagName(getView().getContext());
                        }
                    }
                    AttachmentsLay_ver2 attachmentsLay = (AttachmentsLay_ver2) getView().findViewByKey(formTagName);
                    List<String> submitValues = new ArrayList<>();
                    List<AttachmentInfo> attachments = new ArrayList<>();
                    if (attachmentsLay != null) {
                        attachmentsLay.addAttachment(data, attachType);
                        // The layout takes the raw intent and the source type itself. For source 3
                        // the branch stops right after that call, so for that source this code
                        // updates neither the stored value nor the companion text view.
                        if (attachType == 3) {
                            break;
                        }
                        attachments = attachmentsLay.getAllAttachments();
                    }
                    // Builds the comma-separated submit value. An attachment with a positive id
                    // contributes its id; any other contributes its file path. For example, stored
                    // attachment 12 plus a new local file /a/b.jpg gives "12,/a/b.jpg".
                    // removeAttSubmitDate depends on this form: it removes by id when the value
                    // contains no slash.
                    if (attachments != null) {
                        for (AttachmentInfo info : attachments) {
                            if (info.getAttachmentid() > 0L) {
                                submitValues.add("" + info.getAttachmentid());
                                continue;
                            }
                            submitValues.add(info.getFilepath());
                        }
                    }
                    getView().writeValue(stepName, formTagName, StringUtil.join(submitValues, ','));
                    // The ☉textview companion gets a single space when any attachment exists and
                    // an empty string otherwise, so it reads as non-empty without showing any
                    // text. If the layout was not found, the list stays empty and the companion
                    // gets "".
                    getView().updateRelevantTextView(formTagName + "☉textview", attachments == null || attachments.size() <= 0 ? "" : " ");
                }
                break;
            case 911://签到
                // Check-in result. The form item names two companion views: ☉checkLay for the
                // recorded check-in and ☉contentLay for the input area. rule_error chooses between
                // the check_state_error and check_state strings. Without a location extra, the
                // record panel is hidden and the whole method returns.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String formItem = data.getStringExtra("formitem");
                    CheckInOrOutLay checkLay = (CheckInOrOutLay) getView().findViewByKey(formItem + "☉checkLay");
                    View contentLay = getView().findViewByKey(formItem + "☉contentLay");
                    BaseInfo baseInfo = (BaseInfo) data.getSerializableExtra("LocationInfo");
                    boolean ruleError = data.getBooleanExtra("rule_error", false);
                    Resources resources = getView().getContext().getResources();
                    String checkState;
                    if (ruleError) {
                        checkState = resources.getString(R.string.check_state_error);
                    } else {
                        checkState = resources.getString(R.string.check_state);
                    }
                    if (baseInfo == null) {
                        checkLay.setVisibility(View.GONE);
                        return;
                    }
                    // Deleting the check-in shows the input area again and empties both the stored
                    // value and the display text; the listener first removes itself from the
                    // panel. It is attached before the type check below, so it is in place for any
                    // BaseInfo result, not only LocationInfo.
                    checkLay.setDeleteBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkLay.removeDeleteBtnListener();
                            contentLay.setVisibility(View.VISIBLE);
                            getView().writeValue(stepName, formItem, "");
                            getView().updateRelevantTextView(formItem, "");
                        }
                    });
                    if (baseInfo instanceof LocationInfo) {
                        LocationInfo locationInfo = (LocationInfo) baseInfo;
                        // crtime is multiplied by 1000 before being turned into text. Longitude,
                        // latitude and the location id are passed as strings, and an empty string
                        // fills the slot after latitude. Tapping the panel later opens the
                        // check-in record detail for this same location object.
                        checkLay.setData(checkState, locationInfo.getAddr(), "" + locationInfo.getLng(), "" + locationInfo.getLat(), "", locationInfo.getAttid(),
                                "" + locationInfo.getCrtime() * 1000L, locationInfo.getDistance(), locationInfo.getTdifference(),
                                locationInfo.getRemark(), "" + locationInfo.getLocaid());
                        checkLay.setVisibility(View.VISIBLE);
                        checkLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.startCheckInRecordDetailActivity((Activity) getView().getContext(), locationInfo, null, false, 0);
                            }
                        });
                        // The panel was made visible just above, so this always hides the input
                        // area. The stored value is built by Tools.getSignWriteValue from the
                        // location and the chosen state text, and the display text is the
                        // single-space marker.
                        contentLay.setVisibility(checkLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        getView().writeValue(stepName, formItem, Tools.getSignWriteValue(locationInfo, checkState));
                        getView().updateRelevantTextView(formItem, " ");
                    }
                }
                break;
            case 1003:
                // Date picker result for keys opened through deleteOrSelectTime. A ☉ suffix is
                // stripped to reach the base field. Value and text come from
                // StringUtils.getSelectDateResultInfo, which is given the field type and the
                // presenter's isAnother and timeType fields as the last click or the 1005 type
                // result left them. Missing STARTTIME or ENDTIME extras arrive as 0.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String key = data.getStringExtra("formitem");
                    if (key.contains("☉")) {
                        key = key.substring(0, key.indexOf("☉"));
                    }
                    FieldInfo field = getView().getField(stepName, key);
                    long startTime = data.getLongExtra("STARTTIME", 0);
                    long endTime = data.getLongExtra("ENDTIME", 0);
                    CreateFormResultInfo createFormResultInfo = StringUtils.getSelectDateResultInfo(isAnother, timeType, key, startTime, endTime, field.getType());
                    getView().writeValue(stepName, key, createFormResultInfo.value);
                    getView().updateRelevantTextView(key, createFormResultInfo.text);
                }
                break;
            case 10004://申请人
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Applicant result, sent back by both the selector and the list activity that
                    // the applicant click starts. The intent is checked here so that
                    // initSelectMemberApply can read its extras directly.
                    initSelectMemberApply(data);
                }
                break;
            case 1001: {//地址
                Log.i("chx", "客户地址回调     UIHelper.Address.REQUEST_CODE_ADDRESS");
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                String key = data.getStringExtra("formitem");
                String countyName = data.getStringExtra("countyname");
                String cityName = data.getStringExtra("cityname");
                String provinceName = data.getStringExtra("provincename");

                // Province, city and county names, address text, postal code, location text and
                // coordinates are packed into a LocateInfo and stored as JSON, while only the
                // ADDRESS extra is shown. Missing coordinates become the text "0.0", because
                // getDoubleExtra defaults to 0 and is joined to an empty string.
                LocateInfo locateInfo = new LocateInfo(data.getStringExtra("ADDRESS"),
                        data.getStringExtra("POSTALCODE"),
                        provinceName,
                        cityName,
                        countyName,
                        data.getStringExtra("LOCATIONINFO"),
                        data.getDoubleExtra("longitude", 0) + "",
                        data.getDoubleExtra("latitude", 0) + "");
                getView().writeValue(stepName, key, JSONUtils.toJson(locateInfo));
                getView().updateRelevantTextView(key, data.getStringExtra("ADDRESS"));

                break;
            }
            case 1004:
                //content为at功能，其它为选人
                if (data == null) {
                    break;
                }
                if (!data.getStringExtra("formitem").equals("content")) {//表示除了at功能之外其他的一些地方的提示符的显示
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        processSelectMember(data);
                    }
                } else {
                    ArrayList<MemberInfo> memberInfos = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
                    if (memberInfos != null && memberInfos.size() > 0) {
                        EditText editText = (EditText) getView().findViewByKey(data.getStringExtra("formitem"));
                        int start = data.getIntExtra("index", 0);
                        // Inserts a mention at the stored index, replacing the one character at
                        // that index. With text "hi @ there", index 3 and member Li, the head is
                        // "hi ", the inserted part is "@Li ", and the tail starts at 4 and is "
                        // there". The result is "hi @Li  there", with the cursor at 7, just after
                        // the mention. Only the first member is used, and the mention span takes
                        // the field's current text colour.
                        SpannableStringBuilder oralPartBuilder = new SpannableStringBuilder(editText.getText().subSequence(0, start));
                        SpannableStringBuilder atPartSpan = new SpannableStringBuilder("@" + memberInfos.get(0).getProfname() + " ");
                        // Math.min keeps the tail start inside the text when the index is at the
                        // very end. For "abc" with index 3, the tail starts at 3, is empty, and
                        // nothing is dropped.
                        int oralPartSpannEnd = Math.min(start + 1, editText.getText().length());
                        SpannableStringBuilder oralPartFooterBuilder = new SpannableStringBuilder(editText.getText().subSequence(oralPartSpannEnd, editText.getText().length()));
                        int cursor = oralPartBuilder.append(atPartSpan).length();
                        oralPartBuilder.append(oralPartFooterBuilder).setSpan(new ForegroundColorSpan(editText.getCurrentTextColor()), start, start + atPartSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.setText(oralPartBuilder);
                        editText.setSelection(cursor);
                    }


                }
                break;
            case 1005:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String formItem = data.getStringExtra("formitem");
                    // Category results are accepted only for the key that the opening click stored
                    // in currentKey. A result for any other key leaves the whole method through
                    // return.
                    if (!currentKey.equals(formItem)) {
                        return;
                    }

                    ArrayList<ParamInfo> paramInfos = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
                    if (paramInfos != null) {
                        List<String> items = new ArrayList<>();
                        List<String> itemIds = new ArrayList<>();
                        for (ParamInfo paramInfo : paramInfos) {
                            items.add(paramInfo.getName());
                            itemIds.add(paramInfo.getParamid());
                        }

                        // The stored value is the selected param ids joined with commas, and the
                        // text is their names joined the same way. The same joined id string is
                        // compared with each rule below.
                        String paramsId = StringUtil.join(itemIds, ',');
                        getView().writeValue(stepName, currentKey, paramsId);
                        getView().updateRelevantTextView(currentKey, StringUtil.join(items, ','));
                        //需要将某些item显示，某些item隐藏
                        FieldInfo _field = getView().getField(stepName, formItem);
                        if (_field != null && !TextUtils.isEmpty(_field.getItem_detail())) {
                            // rela_item is an array of rules with paramsid and showitem. A rule's
                            // showitem keys are shown only when the whole joined selection equals
                            // paramsid, and hidden otherwise; with selection "3,5" and a rule for
                            // "3" the keys are hidden. Hidden keys get is_optional true and shown
                            // keys false, and a ☉divider companion follows the same visibility.
                            // Rules missing either entry are skipped, as are keys with no parent
                            // view.
                            JSONArray itemArr = JSONUtils.getJSONArray(_field.getItem_detail(), "rela_item", null);
                            if (itemArr != null && itemArr.length() > 0) {
                                for (int i = 0; i < itemArr.length(); i++) {
                                    try {
                                        String thisParamsId = JSONUtils.getString(itemArr.getJSONObject(i), "paramsid", null);
                                        String itemKeys = JSONUtils.getString(itemArr.getJSONObject(i), "showitem", null);
                                        if (TextUtils.isEmpty(thisParamsId) || TextUtils.isEmpty(itemKeys)) {
                                            continue;
                                        }
                                        List<String> keyList = StringUtils.stringToList(itemKeys);
                                        int visible = View.VISIBLE;
                                        if (!paramsId.equals(thisParamsId)) {//需要核对item_key_list和paramsId的值是否相等
                                            //不相等则隐藏
                                            visible = View.GONE;

                                        }
                                        for (String key : keyList) {
                                            if (getView().findViewByParentKey(key) == null) {
                                                continue;
                                            }
                                            getView().findViewByParentKey(key).setVisibility(visible);
                                            getView().getField(stepName, key).setIs_optional(!paramsId.equals(thisParamsId));
                                            //因为有些view有divider,需要控制显隐
                                            if (getView().findViewByParentKey(key + "☉divider") != null)
                                                getView().findViewByParentKey(key + "☉divider").setVisibility(visible);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                        // The "type" item drives the report dates. Its first selected id sets
                        // timeType through Tools.getCurrentTimeType, and isAnother becomes 1 only
                        // for "another". Both summarydate and reportdate get that id as their
                        // defval, which a later datesection click reads as its time type.
                        // summarydate is filled from the current time, then both calendars are
                        // advanced and reportdate is filled from them. The title editor, when
                        // present, is reset from Tools.setReportTitle.
                        if (formItem.equals("type")) {//汇报
                            String typeid = (String) itemIds.get(0);
                            timeType = Tools.getCurrentTimeType(typeid);
                            if (typeid.equals("another")) {
                                isAnother = 1;
                            } else {
                                isAnother = 0;
                            }

                            FieldInfo fromdatefield = getView().getField(stepName, "summarydate");
                            FieldInfo todatefield = getView().getField(stepName, "reportdate");
                            setTimeWidgetSelectType(fromdatefield, typeid);
                            setTimeWidgetSelectType(todatefield, typeid);

                            //Fromdate默认值
                            Calendar startCalendar = Calendar.getInstance();
                            Calendar endCalendar = Calendar.getInstance();

                            String value = StringUtils.getReportUploadValue(isAnother, timeType, startCalendar, endCalendar, DateUtil.DATE_TIME_PATTERN, true, true);

                            getView().writeValue(stepName, "summarydate", value);
                            TextView fromdateTv = (MaterialTextView) getView().findViewByKey("summarydate");
                            if (fromdateTv != null) {
                                fromdateTv.setText(Tools.setDateType(typeid, startCalendar));
                            }

                            // For example, with timeType 5 both calendars move one week forward,
                            // so reportdate covers the period after summarydate. The reportdate
                            // text is formatted from the advanced start calendar.
                            setReportDefaultTime(startCalendar, endCalendar, timeType);
                            String value2 = StringUtils.getReportUploadValue(isAnother, timeType, startCalendar, endCalendar, DateUtil.DATE_TIME_PATTERN, true, true);
                            getView().writeValue(stepName, "reportdate", value2);
                            TextView todateTv = (MaterialTextView) getView().findViewByKey("reportdate");
                            if (todateTv != null) {
                                todateTv.setText(Tools.setDateType(typeid, startCalendar));
                            }

                            MaterialEditText title = (MaterialEditText) getView().findViewByKey("title");
                            if (title != null) {
                                title.setText(Tools.setReportTitle(typeid));
                            }

                        }

                    }
                }
                break;
            case 1101://明细表中的分类选择
                // Category pick for one row of a detail table. view_index selects the row inside
                // the table's content layout, and cmptid is the tag of the editor inside that row.
                // A missing index (-1), an empty table or a target that is not an editor ends the
                // branch without change.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ParamInfo> paramInfos = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
                    if (paramInfos != null && paramInfos.size() > 0) {
                        String formItem = data.getStringExtra("formitem");
                        View tableView = getView().findViewByKey(formItem);
                        if (tableView != null && tableView instanceof DetailTableView) {
                            LinearLayout contentLay = ((DetailTableView) tableView).getContentLay();
                            if (contentLay != null && contentLay.getChildCount() > 0) {
                                int viewIndex = data.getIntExtra("view_index", -1);
                                if (viewIndex >= 0) {
                                    View itemView = contentLay.getChildAt(viewIndex);
                                    if (itemView != null && itemView instanceof DetailTableView.DetailTableItemView) {
                                        View cmptView = itemView.findViewWithTag(data.getStringExtra("cmptid"));
                                        if (cmptView != null && cmptView instanceof MaterialEditText) {
                                            MaterialEditText editText = (MaterialEditText) cmptView;
                                            String names = "";
                                            ArrayList<String> paramIds = new ArrayList<>();
                                            for (ParamInfo paramInfo : paramInfos) {
                                                // Names are joined with no separator, so "A" and "B"
                                                // show as "AB". The ids go into the editor's
                                                // category_value tag through
                                                // StringUtils.listToString. Nothing is written to
                                                // the form model here; the selection lives only on
                                                // the row view.
                                                names = names + paramInfo.getName();
                                                paramIds.add(paramInfo.getParamid());
                                            }
                                            editText.setTag(R.id.category_value, StringUtils.listToString(paramIds));
                                            editText.setText(names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1010://汇报时间
                // Report time result for a timeperiod field, whose value is a JSON object holding
                // datetype and reportdate. The result is formatted with isAnother fixed at 1 and a
                // time type read from datetype. The period text goes into the etText of the key's
                // view, and the ☉input title editor gets the current user's profile name, that
                // text and "汇报". Only reportdate inside the JSON is replaced, through setValue
                // rather than writeValue.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String formItem = data.getStringExtra("formitem");
                    FieldInfo field = getView().getField(stepName, formItem);
                    CreateFormResultInfo createFormResultInfo = StringUtils.getSelectDateResultInfo(1, Tools.getCurrentTimeType(JSONUtils.getString(field.getValue(), "datetype", "")),
                            formItem, data.getLongExtra("STARTTIME", 0), data.getLongExtra("ENDTIME", 0), field.getType());
                    ViewGroup titleGroup = (ViewGroup) getView().findViewByKey(formItem);
                    ViewGroup ettittleGroup = (ViewGroup) getView().findViewByKey(formItem + "☉input");//标题输入框
                    if (titleGroup != null) {
                        ((MaterialTextView) titleGroup.findViewById(R.id.etText)).setText(createFormResultInfo.text);
                        ((MaterialEditText) ettittleGroup.findViewById(R.id.etText)).setText(AppContextBase.getInstance().getCurrUserInfo().getProfname() + createFormResultInfo.text + "汇报");

                    }
                    try {
                        // If the stored value is not valid JSON, the exception is logged and the
                        // value keeps its old content, even though the texts above were already
                        // changed.
                        JSONObject reportValue = new JSONObject(field.getValue());
                        reportValue.put("reportdate", createFormResultInfo.value);
                        field.setValue(reportValue.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 7654:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Codes 7654, 8765 and 9876 each set one time on the CheckBoxSpView named by
                    // formitem and then store its post data value. 7654 passes STARTTIME
                    // unchanged; the other two divide it by 1000 first. A form without that view
                    // ignores the result.
                    long starttime = data.getLongExtra("STARTTIME", 0);
                    String formItem = data.getStringExtra("formitem");
                    CheckBoxSpView spView = (CheckBoxSpView) getView().findViewByKey(formItem);
                    if (spView != null) {
                        spView.setTopendtime(starttime);
                        getView().writeValue(stepName, formItem, spView.getPostDataValue());
                    }

                }
                break;
            case 8765:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long starttime = data.getLongExtra("STARTTIME", 0);
                    String formItem = data.getStringExtra("formitem");
                    CheckBoxSpView spView = (CheckBoxSpView) getView().findViewByKey(formItem);
                    if (spView != null) {
                        spView.setIssuettime(starttime / 1000);
                        getView().writeValue(stepName, formItem, spView.getPostDataValue());
                    }

                }
                break;
            case 9876:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long starttime = data.getLongExtra("STARTTIME", 0);
                    String formItem = data.getStringExtra("formitem");
                    CheckBoxSpView spView = (CheckBoxSpView) getView().findViewByKey(formItem);
                    if (spView != null) {
                        spView.setArchivetime(starttime / 1000);
                        getView().writeValue(stepName, formItem, spView.getPostDataValue());
                    }

                }
                break;

            case 1006:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String label = data.getStringExtra("inputtext");

                    String formItem = data.getStringExtra("formitem");
                }
                break;

            case 1007:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    double money = data.getDoubleExtra("MONEY_DOUBLE", 0.0);
                    String moneyCapital = data.getStringExtra("MONEY_CAPITAL");
                    String moneyCode = data.getStringExtra("MONEY_CURRENCY");
                }
                break;
            case 1009://选人
                if (resultCode == Activity.RESULT_OK) {
                    // Member picker result for selectmember and roles fields. UDPUtil builds the
                    // value, text and count from the picker's stored selection under database_key,
                    // which defaults to an empty string. For any target except "content", the
                    // result is written into currentKey, while the rela_item rule is read from
                    // targetKey's field.
                    String targetKey = data.getStringExtra("formitem");//拿到view的key
                    String choosePermission = data.getStringExtra("choose_permission");
                    int is_multiple = data.getIntExtra("sprtind", 0);
                    int isSysMember = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
                    String fliterJson = data.getStringExtra("database_key");
                    if (TextUtils.isEmpty(fliterJson)) {
                        fliterJson = "";
                    }

                    CreateFormResultInfo memberResultInfo = UDPUtil.getMemberResultInfo(isSysMember, is_multiple, fliterJson, choosePermission);

                    if (!targetKey.equals("content")) {//表示除了at功能之外其他的一些地方的提示符的显示
                        getView().writeValue(stepName, currentKey, memberResultInfo.value);
                        getView().updateRelevantTextView(currentKey, memberResultInfo.text);
                        //需要将某些item显示，某些item隐藏
                        FieldInfo _field = getView().getField(stepName, targetKey);
                        if (!TextUtils.isEmpty(_field.getItem_detail())) {
                            // Here rela_item is a single object, unlike the array used for
                            // categories. showitem lists comma-separated keys and showcount is the
                            // threshold, default 0. When the member count reaches the threshold,
                            // the keys are shown and restored; otherwise they are hidden and
                            // cleared. For example, showcount 3 with two members picked hides and
                            // clears every listed key.
                            JSONObject object = JSONUtils.getJSONObject(_field.getItem_detail(), "rela_item", null);
                            if (object != null) {
                                String keys = JSONUtils.getString(object, "showitem", null);
                                if (!TextUtils.isEmpty(keys)) {
                                    int count = JSONUtils.getInt(object, "showcount", 0);
                                    String[] keyArr = keys.split(",");
                                    //接收对象达到一定数量时显示隐藏的item
                                    ViewUtils.setFormWidgetVisilibityByKey((JsonFormFragmentView) getView(), _field, keyArr, memberResultInfo.count >= count ? true : false);
                                    if (memberResultInfo.count >= count) {
                                        restoreValueByKey(keyArr);
                                    } else {
                                        clearValueByKey(keyArr);
                                    }
                                }
                            }
                        }
                    } else {
                        // Mention path for "content". It makes the same insertion as the 1004
                        // mention path, but the inserted name is the result text from UDPUtil. An
                        // empty text leaves the editor as it is.
                        if (!TextUtils.isEmpty(memberResultInfo.text)) {
                            EditText editText = (EditText) getView().findViewByKey(data.getStringExtra("formitem"));
                            int start = data.getIntExtra("index", 0);
                            SpannableStringBuilder oralPartBuilder = new SpannableStringBuilder(editText.getText().subSequence(0, start));
                            SpannableStringBuilder atPartSpan = new SpannableStringBuilder("@" + memberResultInfo.text + " ");
                            int oralPartSpannEnd = Math.min(start + 1, editText.getText().length());
                            SpannableStringBuilder oralPartFooterBuilder = new SpannableStringBuilder(editText.getText().subSequence(oralPartSpannEnd, editText.getText().length()));
                            int cursor = oralPartBuilder.append(atPartSpan).length();
                            oralPartBuilder.append(oralPartFooterBuilder).setSpan(new ForegroundColorSpan(editText.getCurrentTextColor()), start, start + atPartSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.setText(oralPartBuilder);
                            editText.setSelection(cursor);
                        }
                    }
                    // The picker's own stored selection is emptied on every OK result, whether or not
                    // this was a mention; a picker that opened this form keeps its own.
                    ChooseMemberModel.getInstance().deleteByKey(fliterJson);

                }
                break;

            case 1011://接收人表单选人
                if (resultCode == Activity.RESULT_OK) {
                    // Recipient form result. The key has the form base☉suffix, with one picker per
                    // suffix. The base field's value is a JSON object holding one entry per
                    // suffix, so a pick for "recv☉cc" writes only the "cc" entry and keeps the
                    // others. The text goes into the etText of the row tagged with the full key
                    // inside the base field's view.
                    String targetKey = data.getStringExtra("formitem");//拿到view的key
                    String choosePermission = data.getStringExtra("choose_permission");
                    int is_multiple = data.getIntExtra("sprtind", 0);
                    int isSysMember = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
                    String fliterJson = data.getStringExtra("database_key");
                    if (TextUtils.isEmpty(fliterJson)) {
                        fliterJson = "";
                    }

                    CreateFormResultInfo memberResultInfo = UDPUtil.getMemberResultInfo(isSysMember, is_multiple, fliterJson, choosePermission);


                    String dataKey = "";
                    String suffix = "";
                    if (targetKey.contains("☉")) {
                        dataKey = targetKey.substring(0, targetKey.indexOf("☉"));
                        suffix = targetKey.substring(targetKey.indexOf("☉") + 1, targetKey.length());
                    }
                    FieldInfo field1 = getView().getField(stepName, dataKey);
                    View item = getView().findViewByKey(field1.getKey());
                    ViewGroup viewGroup = (ViewGroup) item.findViewWithTag(targetKey);
                    if (viewGroup != null) {
                        TextView tvName = viewGroup.findViewById(R.id.etText);
                        tvName.setText(memberResultInfo.text);
                        try {
                            JSONObject jsonObject = null;
                            // An empty value starts a new JSON object; a value that does not parse
                            // is logged and left unchanged.
                            if (TextUtils.isEmpty(field1.getValue())) {
                                jsonObject = new JSONObject();
                            } else {
                                jsonObject = new JSONObject(field1.getValue());
                            }
                            jsonObject.put(suffix, memberResultInfo.value);
                            field1.setValue(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // All stored picker rows in the ChooseMemberInfo table are deleted afterwards,
                    // whether or not the row view was found.
                    AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();

                }
                break;
            //动态表单调用数据源
            case 1008:
                // Data source result. An empty or missing selection clears both text and value.
                // Otherwise the display text is each selection's formtitle joined with "、", and
                // the value is {"list":[...]} holding every selection's data parsed as JSON;
                // titles "A" and "B" give "A、B". A data entry that is not JSON stops the rest of
                // the update after logging.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String formItem = data.getStringExtra("formitem");
                    ArrayList<DataSourceListDataInfo> infos = (ArrayList<DataSourceListDataInfo>) data.getSerializableExtra("selected_datasource_infos");
                    if (infos == null || infos.size() == 0) {
                        getView().updateRelevantTextView(formItem, "");
                        getView().writeValue(stepName, formItem, "");
                    } else {
                        try {
                            DataSourceListDataInfo object = infos.get(0);
                            JSONObject jsonObject = new JSONObject(object.getData());
                            //数据源更新客户信息
                            if ("customer".equals(formItem)) {
                                JSONObject customerDetail = new JSONObject(getView().getField(stepName, formItem).getItem_detail());
                                //数据源更新  计算功能
                                View visitsignLay = getView().findViewByKey("visitsign☉checkLay");
                                if (visitsignLay != null) {
                                    if (getView().findViewByKey("visitsign☉checkLay").getVisibility() == View.VISIBLE) {
                                        reCompare("visitsign");
                                    }
                                }

                                customerDetail.put("customerid", infos.get(0).getId());
                                getView().getField(stepName, formItem).setItem_detail(customerDetail.toString());
                            }

                            StringBuffer ids = new StringBuffer();
                            JSONArray array = new JSONArray();
                            for (DataSourceListDataInfo info : infos) {
                                ids.append(info.getFormtitle() + "、");
                                array.put(new JSONObject(info.getData()));
                            }
                            // Every title is followed by "、" in the loop, so deleting the last one
                            // leaves separators only between titles.
                            ids.deleteCharAt(ids.lastIndexOf("、"));
                            getView().updateRelevantTextView(formItem, ids.toString());
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("list", array);
                            getView().writeValue(stepName, formItem, resultObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Fills the applicant widget from a 10004 result. With canedit 1, the member is the first of
     * the picker's stored selection under database_key; otherwise it is the MemberInfo returned in
     * default_list. If neither yields a member, nothing changes. The stored value is
     * {"apply_time":..., "apply_userid":{...}}, and the applicant click reads user[0].u, d and p
     * back out of apply_userid.
     */
    private void initSelectMemberApply(Intent data) {
        String key = data.getStringExtra("formitem");
        data.getStringExtra("choose_permission");

        boolean canEdit = JSONUtils.getInt(getView().getField(stepName, key).getItem_detail(), "canedit", 0) == 1 ? true : false;
        MemberInfo apply_member_info = null;
        if (canEdit) {
            String fliterJson = data.getStringExtra("database_key");
            if (TextUtils.isEmpty(fliterJson)) {
                fliterJson = "";
            }
            List<MemberInfo> receivers = ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0, Integer.MAX_VALUE,
                    5, false, false, fliterJson);
            if (receivers != null && receivers.size() > 0) {
                apply_member_info = receivers.get(0);
            }
        } else {
            apply_member_info = (MemberInfo) data.getSerializableExtra("default_list");
        }

        if (apply_member_info == null) {
            return;
        }

        ApplicantLay applicantLay = (ApplicantLay) getView().findViewByKey(key);
        // Today's date, formatted with DATE_PATTERN, is passed as the apply time. The returned
        // ApplicantInfo supplies the time and the user id string stored below, where that string
        // is parsed as a JSON object.
        ApplicantInfo applicantInfo = applicantLay.setUpValue(apply_member_info, DateUtil.getCurrentDate(DateUtil.DATE_PATTERN));

        JSONObject applicant_userid = new JSONObject();
        try {
            applicant_userid.put("apply_time", applicantInfo.getApply_time());
            applicant_userid.put("apply_userid", new JSONObject(applicantInfo.getApply_userid()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getView().writeValue(stepName, key, applicant_userid.toString());
    }


    /**
     * Converts a 1004 chooser result into the value and text of currentKey. Two codes are stored
     * as the bare code with a fixed label. Code 20380000 only adds a "20380000" entry to
     * targetKey's JSON value, writes it to currentKey and returns without changing the text; the
     * selectmember click strips that entry again before preselecting. Any other code builds
     * {"user":[{...}]} according to the permission kind.
     */
    private void processSelectMember(Intent data) {

        ArrayList<MemberInfo> members = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
        ArrayList<PositionInfo> positios = (ArrayList<PositionInfo>) data.getSerializableExtra("select_position");
        ArrayList<DepartmentInfo> departments = (ArrayList<DepartmentInfo>) data.getSerializableExtra("select_department");
        String choosePermission = data.getStringExtra("choose_permission");
        String targetKey = data.getStringExtra("formitem");//拿到view的key
        int isSysMember = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
        String values = "";
        String text = "";
        if (isSysMember == 20381007 || isSysMember == 20381008) {//全部人员或现有人员，直接上传类型值
            values += isSysMember;
            if (isSysMember == 20381007) {
                text = "公司全部人";
            } else if (isSysMember == 20381008) {
                text = "现有所有人";
            }
        } else if (isSysMember == 20380000) {//子系统人员不需要显示值
            FieldInfo _field = getView().getField(stepName, targetKey);
            try {
                JSONObject jsonObject = TextUtils.isEmpty(_field.getValue()) ? new JSONObject() : new JSONObject(_field.getValue());
                jsonObject.put("20380000", "20380000");
                getView().writeValue(stepName, currentKey, jsonObject.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            List<String> nameList = new ArrayList<>();
            List<Long> ids = new ArrayList<>();//成员的ID用来拼接
            JSONArray json = new JSONArray();
            try {
                // Every listed permission starting with p_member stores user ids under "u":
                // members 7 and 9 give {"user":[{"u":"7,9"}]}. If the chooser returned no members,
                // the members stored for targetKey's UDP column are loaded from ColleagueModel and
                // used instead. The department permission stores ids under "d" and the position
                // permission under "p". Any other permission leaves the user array empty.
                if (choosePermission.equals("p_member") || choosePermission.equals("p_memberp_position") || choosePermission.equals("p_memberp_department") || choosePermission.equals("p_memberp_positionp_department") || choosePermission.equals("p_member")) {
                    JSONObject object = new JSONObject();
                    if (members == null || members.size() <= 0) {
                        if (members == null) {
                            members = new ArrayList<>();
                        }
                        List<MemberInfo> memberInfos = ColleagueModel.getInstance().loadInfoByUDP(ChooseMemberModel.getInstance().getUdpColumn(targetKey));
                        for (MemberInfo info : memberInfos) {
                            members.add(info);
                        }
                    }
                    for (MemberInfo info : members) {
                        ids.add(info.getUserid());
                        nameList.add(info.getProfname());
                    }
                    object.put("u", StringUtil.join(ids, ','));
                    json.put(object);
                } else if (choosePermission.equals("p_department")) {
                    List<Long> de_ids = new ArrayList<>();
                    if (departments != null && departments.size() > 0) {
                        for (int i = 0; i < departments.size(); i++) {
                            de_ids.add(departments.get(i).getDeptid());
                            nameList.add(departments.get(i).getDeptname());
                        }
                    }
                    JSONObject object = new JSONObject();
                    object.put("d", StringUtil.join(de_ids, ','));
                    json.put(object);
                } else if (choosePermission.equals("p_position")) {
                    List<Long> po_ids = new ArrayList<>();
                    if (positios != null && positios.size() > 0) {
                        for (int i = 0; i < positios.size(); i++) {
                            po_ids.add(positios.get(i).getPosnid());
                            nameList.add(positios.get(i).getPosnname());
                        }
                    }
                    JSONObject object = new JSONObject();
                    object.put("p", StringUtil.join(po_ids, ','));
                    json.put(object);
                }

                JSONObject object = new JSONObject();
                object.put("user", json);
                values = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label is built by StringUtils.selectMemberName from the collected names for the
            // same permission. An unknown permission passes it an empty list.
            text = StringUtils.selectMemberName(nameList, choosePermission);
        }
        getView().writeValue(stepName, currentKey, values);//拼接成字符串后上传到后台
        getView().updateRelevantTextView(currentKey, text);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles switches after the superclass. The order of the tests matters: a view typed
        // "radio" is handled as a radio even if its key is chairuser_switch. The radio branch
        // reads the state from the view found by key rather than from buttonView, and it ignores
        // toggletype.
        super.onCheckedChanged(buttonView, isChecked);
        String key = (String) buttonView.getTag(R.id.key);
        String type = (String) buttonView.getTag(R.id.type);
        if ("radio".equals(type)) {
            SwitchButton button = (SwitchButton) getView().findViewByKey(key);
            getView().writeValue(stepName, key, button.isChecked() ? "1" : "0");//拼接成字符串后上传到后台
        } else if ("chairuser_switch".equals(key)) {
            //主持人开关状态改变
            Log.i("chx", "主持人开关:" + isChecked);
            View extchairuser_parent = getView().findViewByKey("extchairuser_parent");
            View chairuser_parent = getView().findViewByKey("chairuser_parent");
            MaterialEditText extchairuser = (MaterialEditText) getView().findViewByKey("extchairuser");
            MaterialTextView chairuser = (MaterialTextView) getView().findViewByKey("chairuser");
            TextView chairuser_switch_hint = (TextView) getView().findViewByKey(key + "_hint");
            // If any of the five views is absent, the switch has no effect.
            if (extchairuser_parent == null || chairuser_parent == null || chairuser_switch_hint == null || chairuser == null || extchairuser == null) {
                return;
            }

            // The host switch flips between an external host typed into extchairuser and an
            // internal host chosen in chairuser. Checked shows the external editor, sets the
            // internal text to "empty_value" and empties the chairuser value. Unchecked shows the
            // internal chooser, empties its text, puts a single space into the external editor and
            // empties the extchairuser value. The hint is the presenter string formatted with the
            // external or internal label.
            String format = getView().getContext().getString(R.string.presenter);
            if (isChecked) {
                String string = getView().getContext().getString(R.string.external);
                extchairuser_parent.setVisibility(View.VISIBLE);
                chairuser_parent.setVisibility(View.GONE);
                chairuser_switch_hint.setText(String.format(format, string));
                chairuser.setText("empty_value");
                FieldInfo fieldInfo = getView().getField(stepName, "chairuser");
                fieldInfo.setValue("");
            } else {
                String string = getView().getContext().getString(R.string.internal);
                extchairuser_parent.setVisibility(View.GONE);
                chairuser_parent.setVisibility(View.VISIBLE);
                chairuser_switch_hint.setText(String.format(format, string));
                //不能设置为empty_value
                chairuser.setText("");
                extchairuser.setText(" ");
                FieldInfo fieldInfo = getView().getField(stepName, "extchairuser");
                fieldInfo.setValue("");
            }
        } else if ("oaswitch".equals(type)) {
            FieldInfo _field = getView().getField(stepName, key);
            String detail = _field.getItem_detail();
            // hideitemnames lists comma-separated keys whose visibility follows the switch. With
            // toggletype 1, the default, they are visible while checked; with any other toggletype
            // they are visible while unchecked. An empty list skips the visibility change. The
            // stored value follows isChecked alone ("1" or "0"), whatever the toggletype.
            String hideItemNames = JSONUtils.getString(detail, "hideitemnames", "");
            String[] hideItemNamesArr = TextUtils.isEmpty(hideItemNames) ? null : hideItemNames.split(",");
            if (hideItemNamesArr != null && hideItemNamesArr.length > 0) {
                boolean visible = false;//默认控制显影状态应该是隐藏
                if (JSONUtils.getInt(detail, "toggletype", 1) == 1) {
                    visible = isChecked;
                } else {
                    visible = !isChecked;
                }
                ViewUtils.setFormWidgetVisilibityByKey((JsonFormFragmentView) getView(), _field, hideItemNamesArr, visible);
            }
            getView().writeValue(stepName, key, isChecked ? "1" : "0");//拼接成字符串后上传到后台
        }

    }

    @Override
    public void onDoubleClick(View clickedView) {
        super.onDoubleClick(clickedView);
        // Only logs after the superclass has handled the double click.
        Log.i("chx", "WebView OnDoubleClick");

    }

    @Override
    public void onClick(View clickedView) {
        super.onClick(clickedView);
        // Repeated taps within the PhoneTools fast-click window are dropped before anything else
        // runs. The tapped view is then made focusable and given focus before its type tag chooses
        // the action. baidueditor taps do nothing further here.
        if (PhoneTools.isFastDoubleClick()) {
            return;
        }
        clickedView.setFocusable(true);
        clickedView.setFocusableInTouchMode(true);
        clickedView.requestFocus();
        String key = (String) clickedView.getTag(R.id.key);
        String type = (String) clickedView.getTag(R.id.type);
        Logger.getLogger().d("", "onClick#key#" + key + "#type#" + type);
        if ("baidueditor".equals(type)) {
            //富文本编辑器不处理
        } else if ("expand".equals(type)) {
            // Expanding or collapsing a section is done by updateRelevantExplandView, which may
            // change the visibility of the host containers. Their visibility is saved before the
            // call and put back after it, so the host switch's choice survives. If either
            // container is absent, nothing is saved or restored.
            View extchairuser_parent = getView().findViewByKey("extchairuser_parent");
            View chairuser_parent = getView().findViewByKey("chairuser_parent");
            int first = View.GONE;
            int second = View.GONE;
            if (extchairuser_parent != null && chairuser_parent != null) {
                first = extchairuser_parent.getVisibility();
                second = chairuser_parent.getVisibility();
            }
            getView().updateRelevantExplandView(stepName, key);
            if (extchairuser_parent != null && chairuser_parent != null) {
                extchairuser_parent.setVisibility(first);
                chairuser_parent.setVisibility(second);
            }
        } else if ("selectmember".equals(type) || "roles".equals(type)) {//选人
            // currentKey is set here because the 1004 and 1009 results write into it. sellim comes
            // from item_detail: missing gives 0, a value that reads as 0 becomes 500, and any
            // other number is used as is. A detail of "[]" is treated like no detail.
            currentKey = key;
            FieldInfo field = getView().getField(stepName, key);
            String detail = field.getItem_detail();
            int sellim = 0;
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(detail) && !detail.equals("[]")) {
                HashMap<String, Object> map = StringUtil.parserArg(detail);
                if (map.get("sellim") != null) {
                    sellim = StringUtil.getInt(map.get("sellim"), 0);
                    if (sellim == 0) sellim = 500;
                }
            }
            String choosePermisson = "";
            int selAll = 0;
            int optAll = 0;
            int spratInd = 0;//默认单选
            int selIsme = 0;//发起人
            boolean frommyself = false;
            // Permissions come from selind (default 1), seldept and selpost through
            // StringUtils.chooseUDPType. The other flags are passed on to the picker. With no
            // item_detail at all, a field keyed "department" picks departments and every other
            // field picks members.
            if (!TextUtils.isEmpty(detail)) {
                int selind=JSONUtils.getInt(detail, "selind",1);
                int seldept=JSONUtils.getInt(detail, "seldept",0);
                int selpost=JSONUtils.getInt(detail, "selpost",0);
                choosePermisson=StringUtils.chooseUDPType(selind,seldept,selpost);
                selAll = JSONUtils.getInt(detail, "selall", 0);
                optAll = JSONUtils.getInt(detail, "optall", 0);
                spratInd = JSONUtils.getInt(detail, "sprtind", 0);
                selIsme = JSONUtils.getInt(detail, "isme", 0);
                frommyself = JSONUtils.getBoolean(detail, "frommyself", false);
            } else {
                //属性拿不到，自己构造
                choosePermisson=field.getKey().equals("department")?"p_department":"p_member";
            }
            // The current value is parsed as JSON for the preselection, dropping the "20380000"
            // entry that processSelectMember adds for that code. A value that is not JSON is
            // logged and leaves the preselection null.
            JSONObject preselection = null;
            try {
                if (!TextUtils.isEmpty(field.getValue())) {
                    preselection = new JSONObject(field.getValue());
                    if (preselection.has("20380000")) {
                        preselection.remove("20380000");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When choosePermisson matches the p_department literal, the people chooser opens with
            // the cleaned preselection and answers on 1004. Otherwise the member selector opens
            // with the raw stored value and answers on 1009.
            if (choosePermisson == "p_department") {
                UIHelper.startChoosePeopleActivity((Activity) getView().getContext(), choosePermisson, key, sellim, preselection == null ? "" : preselection.toString(), true, selAll, optAll, spratInd, frommyself, 1004);
            } else {
                UIHelper.startSelectedMemberActivity((Activity) getView().getContext(), choosePermisson, key, sellim, TextUtils.isEmpty(field.getValue()) ? "" : field.getValue(), true, 0, selAll, optAll, spratInd, selIsme, frommyself, null, 1009);
            }
        } else if ("recipientform".equals(type)) {
            // Recipient rows use keys of the form base☉suffix. The current selection for that
            // suffix is read from the base field's JSON value and passed as the preselection to a
            // member-only picker with a limit of 500, which answers on 1011.
            String formKey = "";
            String targerKey = "";
            if (key.contains("☉")) {
                formKey = key.substring(key.indexOf("☉") + 1, key.length());
                targerKey = key.substring(0, key.indexOf("☉"));
            }
            FieldInfo field = getView().getField(stepName, targerKey);
            String recipientValue = JSONUtils.getString(field.getValue(), formKey, "");
            UIHelper.startSelectedMemberActivity((Activity) getView().getContext(), "p_member", key, 500, recipientValue, true, 0, 0, 0, 0, false, 1011);

        } else if ("category".equals(type) || "venue".equals(type) || "titletype".equals(type)) {
            // currentKey is set because the 1005 result is accepted only for it. Multi-selection
            // is on when optionattr or selecttype is 1, which raises the limit from 1 to 500. A
            // venueid key opens the meeting place picker with the datetime field's value, and
            // opens nothing when the form has no datetime field. An invitetype key opens the fixed
            // getInviteOptions list with limit 1 under the CASES module code. Other keys open the
            // category picker for the step's module and form.
            currentKey = key;
            FieldInfo field = getView().getField(stepName, key);
            String value = field.getItem_detail();
            boolean showAdd = JSONUtils.getBoolean(value, "showadd", false);
            int optionAttr = JSONUtils.getInt(value, "optionattr", 0);
            int selectType = JSONUtils.getInt(value, "selecttype", 0);
            boolean fromSelf = JSONUtils.getBoolean(value, "fromself", false);
            int isLevel = JSONUtils.getInt(value, "islevel", 0);

            boolean canSelectMulti = (optionAttr == 1 || selectType == 1);

            StepInfo step = getView().getStep(stepName);
            if ("venueid".equals(currentKey)) {
                FieldInfo _field = getView().getField(stepName, "datetime");
                if (_field != null) {
                    UIHelper.startSelectMettingPlaceActivity((Activity) getView().getContext(), key, canSelectMulti ? 1 : 0,
                            step.getModuleid(), step.getFormid(), field.getKey(), field.getValue(), _field.getValue(),
                            field.getItem_detail(), 1005);
                }
            } else if ("invitetype".equals(currentKey)) {//会务
                ArrayList<ParamInfo> meetingParamInfos = cn.oa.android.app.component.util.Tools.getInviteOptions();
                UIHelper.startSelectCategoryActivity((Activity) getView().getContext(), key, 1, AppModule.ModuleCode.CASES.value(), step.getFormid(), field.getKey(), field.getValue(), true, meetingParamInfos, false, isLevel, fromSelf, 1005);
            } else {
                UIHelper.startSelectCategoryActivity((Activity) getView().getContext(), key, canSelectMulti ? 500 : 1, step.getModuleid(), step.getFormid(), field.getKey(), field.getValue(), showAdd, isLevel, fromSelf, 1005);
            }
        } else if ("dataselection".equals(type) || "datacheck".equals(type) || "dataradio".equals(type)) {
            FieldInfo field = getView().getField(stepName, key);
            String itemDetail = field.getItem_detail();
            // Only dataradio is single choice. The form id is the "val" inside the "form" entry of
            // item_detail. moduletype may be held as a JSON object or as a string; its "val" is
            // read either way and stays 0 otherwise. istab defaults to "1". The current value is
            // passed along, and the result returns on 1008.
            int isSingle = "dataradio".equals(type) ? 1 : 0;
            HashMap<String, Object> hashMap = StringUtil.parserArg(itemDetail);
            String formId = hashMap.containsKey("form") ? JSONUtils.getString(String.valueOf(hashMap.get("form")), "val", "") : "";
            long moduleType = 0;
            if (hashMap.containsKey("moduletype")) {
                if (hashMap.get("moduletype") instanceof JSONObject) {
                    moduleType = cn.oa.android.app.component.util.JSONUtils.getJsonLong((JSONObject) hashMap.get("moduletype"), "val");
                } else if (hashMap.get("moduletype") instanceof String && !TextUtils.isEmpty((String) hashMap.get("moduletype"))) {
                    moduleType = cn.oa.android.app.component.util.JSONUtils.getJsonLong((String) hashMap.get("moduletype"), "val");
                }
            }
            String isTabAdd = hashMap.containsKey("istab") ? String.valueOf(hashMap.get("istab")) : "1";
            UIHelper.goDataSelectionActivity((Activity) getView().getContext(), key, isSingle, formId, moduleType, isTabAdd, field.getValue(), 1008);
        } else if ("address".equals(type)) {
            FieldInfo field = getView().getField(stepName, key);
            // The address picker is told the field is required when getV_required is non-null, and
            // it answers on 1001.
            UIHelper.startAddressActivity((Activity) getView().getContext(), key, field.getV_required() == null ? false : true, 1001);
        } else if ("datetimesection".equals(type)) {
            // Sets timeType 0 and isAnother 1 for the 1003 result. A trailing ☉image is removed
            // from the key. The stored value is start☉end in DATE_TIME_PATTERN; the first part
            // becomes the start and any later part the end, in milliseconds. A part that fails to
            // parse leaves its time at 0, and a parsed time at or before the epoch is also turned
            // into 0.
            timeType = 0;
            isAnother = 1;
            String fieldKey = key.contains("☉") ? key.replace("☉image", "") : key;
            FieldInfo field = getView().getField(stepName, fieldKey);
            String[] values = null;
            if (!TextUtils.isEmpty(field.getValue())) {
                values = field.getValue().split("☉");
            }

            long startTime = 0;
            long endTime = 0;
            if (values != null && values.length > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.DATE_TIME_PATTERN);
                for (int i = 0; i < values.length; i++) {
                    Date date = null;
                    try {
                        date = sdf.parse(values[i]);
                        if (i == 0) {
                            startTime = date.getTime() > 0 ? date.getTime() : 0;
                        } else {
                            endTime = date.getTime() > 0 ? date.getTime() : 0;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            deleteOrSelectTime(key, timeType, isAnother, startTime, endTime);
        } else if ("date".equals(type)) {
            deleteOrSelectTime(key, 2, 0);
        } else if ("datetime".equals(type)) {
            deleteOrSelectTime(key, 0, 0);
        } else if ("datesection".equals(type) || "dateinterval".equals(type)) {
            // Strips any ☉ suffix. timeType is read from item_detail: defval for datesection,
            // datetype for dateinterval. The range is parsed only when the value splits into
            // exactly two parts. isAnother is forced to 0 for dateinterval in every case, while
            // datesection keeps whatever isAnother was last set. Any error is logged, and the
            // picker still opens with the times read up to that point.
            String fieldKey = key.contains("☉") ? key.substring(0, key.indexOf("☉")) : key;
            FieldInfo field = getView().getField(stepName, fieldKey);
            String[] values = field.getValue().split("☉");
            long startTime = 0;
            long endTime = 0;
            try {
                if (!TextUtils.isEmpty(field.getItem_detail())) {
                    JSONObject json = new JSONObject(field.getItem_detail());
                    String keyN = "datesection".equals(type) ? "defval" : "dateinterval".equals(type) ? "datetype" : "";
                    String typeV = JSONUtils.getString(field.getItem_detail(), keyN, "");
                    timeType = Tools.getCurrentTimeType(typeV);
                }

                SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.DATE_TIME_PATTERN);
                if (values.length == 2) {

                    startTime = sdf.parse(values[0]).getTime();
                    endTime = sdf.parse(values[1]).getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ("dateinterval".equals(type)) {
                    isAnother = 0;
                }
            } finally {
                if ("dateinterval".equals(type)) {
                    isAnother = 0;
                }
            }
            deleteOrSelectTime(key, timeType, isAnother, startTime, endTime);
        } else if ("timeperiod".equals(type)) {
            long startTime = 0;
            long endTime = 0;
            FieldInfo field = getView().getField(stepName, key);
            // The timeperiod value is a JSON object with datetype and reportdate. The picker gets
            // the time type from datetype and, in the next argument, 1 when that type is 0 and 0
            // otherwise. reportdate is start☉end and is parsed only when it has exactly two parts.
            // The picker is started in finally, so it opens with zero times even when parsing
            // fails. Its result comes back on 1010.
            int currentTimeType = Tools.getCurrentTimeType(JSONUtils.getString(field.getValue(), "datetype", ""));
            int datetype = (currentTimeType == 0) ? 1 : 0;
            try {
                String[] values = JSONUtils.getString(field.getValue(), "reportdate", "").split("☉");
                SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.DATE_TIME_PATTERN);
                if (values.length == 2) {

                    startTime = sdf.parse(values[0]).getTime();
                    endTime = sdf.parse(values[1]).getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();

            } finally {
                UIHelper.startSelectDateActivity((Activity) getView().getContext(), key, currentTimeType, datetype, startTime, endTime, 1010);
            }

        } else if ("locaterecord".equals(type)) {
            FieldInfo field = getView().getField(stepName, key);
            // Starts a location request for this field without the refresh flag. When the field
            // has no rela data, the check-in activity opens directly and answers on 911.
            requestCustomerLatLng(key, field, false);

        } else if ("applicant".equals(type)) {
            FieldInfo field = getView().getField(stepName, key);
            // The stored applicant is read from apply_userid.user[0] as the u, d and p ids, each 0
            // when missing. With both department and position present, the member is looked up by
            // all three; otherwise by user id only; no user id means no member. canedit 1 opens
            // the selector with the member's id (or 0); otherwise the applicant list opens with
            // the member object. Both answer on 10004.
            boolean canEdit = JSONUtils.getInt(field.getItem_detail(), "canedit", 0) == 1 ? true : false;
            JSONObject applyUserIdObj = JSONUtils.getJSONObject(field.getValue(), "apply_userid", null);
            String userid = "";
            String deptid = "";
            String posid = "";
            try {
                if (applyUserIdObj != null) {
                    JSONArray array = JSONUtils.getJSONArray(applyUserIdObj, "user", null);
                    if (array != null && array.length() > 0) {
                        userid = JSONUtils.getString(array.getJSONObject(0), "u", "");
                        deptid = JSONUtils.getString(array.getJSONObject(0), "d", "");
                        posid = JSONUtils.getString(array.getJSONObject(0), "p", "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long id = StringUtil.getLong(userid, 0);
            long deptID = StringUtil.getLong(deptid, 0);
            long posID = StringUtil.getLong(posid, 0);
            MemberInfo member = null;
            if (id != 0) {
                if (!TextUtils.isEmpty(deptid) && !TextUtils.isEmpty(posid)) {
                    member = ColleagueModel.getInstance().loadInfoByUDP(id, deptID, posID);
                } else {
                    member = ColleagueModel.getInstance().loadInfo(id);
                }
            }
            if (canEdit) {//带选中状态，走选人流程
                UIHelper.startSelectApplicantActivity((Activity) getView().getContext(), key, member == null ? 0 : member.getId(), 10004);
            } else {//不带选中状态，走人员详情流程
                UIHelper.goApplicantListActivity((Activity) getView().getContext(), key, member, 10004);
            }
        } else if ("uploadui".equals(type)) {//remove attachment
            try {
                // The AttachmentInfo to remove is carried as the tapped view's plain tag. Any
                // failure during removal is logged and ignored.
                FieldInfo field = getView().getField(stepName, key);
                removeAttSubmitDate(field, (AttachmentInfo) clickedView.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("alarm".equals(type)) {//提醒
            getView().getStep(stepName);
            // Alarm keys have the form dataKey☉position, where position indexes an item in the
            // field's JSON array value. An empty part ends the click, and a position that is not a
            // number becomes 0.
            String suffix = key.substring(key.indexOf("☉") + 1, key.length());//后缀
            String dataKey = key.substring(0, key.indexOf("☉"));//关联key
            if (TextUtils.isEmpty(suffix) || TextUtils.isEmpty(dataKey)) {
                return;
            }
            int position = StringUtil.getInt(suffix, 0);

            FieldInfo field = getView().getField(stepName, dataKey);
            try {

                JSONArray jsonArray1 = new JSONArray(field.getValue());
                JSONObject object = jsonArray1.getJSONObject(position);
                // Existing alarm times are converted to minutes for the dialog. Minute stays as
                // is, hour is multiplied by 60 and day by 1440, so timemode hour with value 2
                // gives 120. A zero value, or one that is not a number, replaces the whole list
                // with a single 0 and stops reading. Any other timemode keeps its number
                // unchanged.
                JSONArray alarm_time = JSONUtils.getJSONArray(object, "alarmtime", null);
                List<Integer> alarmItems = new ArrayList<>();
                if (alarm_time != null && alarm_time.length() > 0) {
                    for (int i = 0; i < alarm_time.length(); i++) {

                        String timemode = alarm_time.getJSONObject(i).getString("timemode");


                        int timeValue = StringUtil.getInt(alarm_time.getJSONObject(i).getString("value"), 0);

                        if (timeValue == 0) {
                            alarmItems.clear();
                            alarmItems.add(timeValue);
                            break;
                        }

                        //统一换算为分钟
                        switch (timemode) {
                            case "minute":
                                timeValue = timeValue;
                                break;
                            case "hour":
                                timeValue = timeValue * 60;
                                break;
                            case "day":
                                timeValue = timeValue * 24 * 60;
                                break;
                        }
                        alarmItems.add(timeValue);

                    }
                }
                // The dialog receives the minute values. Its confirm listener edits the object and
                // array captured here, so the result goes back into the item that was opened.
                RemindTimeListDialog dialog = new RemindTimeListDialog(getView().getContext(), alarmItems);

                dialog.setConfirmListener(new RemindTimeListDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            List<RemindTimeListDialog.OptionInfo> result = dialog.getResult();
                            JSONArray newJsonArray = new JSONArray();
                            List<String> strings = new ArrayList<>();
                            for (RemindTimeListDialog.OptionInfo optionInfo : result) {
                                strings.add(optionInfo.getText());

                                JSONObject newJsonObject = new JSONObject();
                                // Choosing the option equal to the first entry of
                                // AlarmFactory.alarmMinutes clears the alarms. alarmtime becomes
                                // an empty array, the label becomes the first alarm label, and any
                                // options already collected or still to come are dropped.
                                if (optionInfo.getValue() == AlarmFactory.alarmMinutes.get(0)) {//清空
                                    newJsonArray = new JSONArray();
                                    newJsonObject.put("timemode", optionInfo.getTimemode());
                                    newJsonObject.put("value", "");
                                    strings.clear();
                                    strings.add(AlarmFactory.alarmLabels.get(0));
                                    break;
                                }
                                String timeValue = "";
                                // Other options are converted back from minutes into their own
                                // time mode. Minute keeps the number, hour divides by 60 and day
                                // by 1440, so 120 minutes with mode hour is stored as "2".
                                switch (optionInfo.getTimemode()) {
                                    case "minute":
                                        timeValue = "" + optionInfo.getValue();
                                        break;
                                    case "hour":
                                        timeValue = "" + optionInfo.getValue() / 60;
                                        break;
                                    case "day":
                                        timeValue = "" + optionInfo.getValue() / 24 / 60;
                                        break;
                                }
                                newJsonObject.put("timemode", optionInfo.getTimemode());
                                newJsonObject.put("value", timeValue);
                                newJsonArray.put(newJsonObject);
                            }
                            // The edited item is put back at the same position and the array is
                            // saved with setValue. The AlarmItem tagged with the integer position
                            // inside the field's view shows the labels joined by
                            // StringUtils.listToString.
                            object.put("alarmtime", newJsonArray);
                            jsonArray1.put(position, object);
                            field.setValue(jsonArray1.toString());

                            View view = getView().findViewByKey(dataKey).findViewWithTag(position);
                            if (view != null && view instanceof AlarmFactory.AlarmItem) {
                                ((AlarmFactory.AlarmItem) view).setContent(StringUtils.listToString(strings));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

                dialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("vacation".equals(type)) {
            // Vacation widget. The working ValueInfo is the object stored as the parent view's tag
            // or, if there is none, one parsed from the field value; without either, the click
            // ends. childKey on the tapped view chooses the sub-action. At the end of the branch
            // the object is saved to the field and set as the tag. For dialog actions that save
            // runs when the dialog opens. Later callback changes reach the tag through the shared
            // object, but reach the field value only where a callback saves it.
            FieldInfo field = getView().getField(stepName, key);
            View parent = getView().findViewByParentKey(key);
            String childKey = (String) clickedView.getTag(R.id.childKey);
            boolean isRequired = field.getV_required() == null ? false : true;

            Object tag = parent.getTag();
            ValueInfo valueInfo = tag != null && tag instanceof ValueInfo ? (ValueInfo) tag : (ValueInfo) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(field.getValue(), ValueInfo.class);
            if (valueInfo == null) {
                return;
            }

            if (childKey.equals("vacation_type")) {
                VacationTypeListDialog dialog = new VacationTypeListDialog(getView().getContext(), valueInfo.getType());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //假期类型不相同
                        if (!dialog.getSelectedType().getParamid().equals(valueInfo.getType().getParamid())) {
                            valueInfo.setType(dialog.getSelectedType());//假期类型重新赋值

                            //清空时间
                            for (ValueInfo.Date d : valueInfo.getDate()) {
                                d.setValue("");
                                d.setSection("");
                            }

                            //提示语和各种值清空
                            String[] keys = {"vacation_type_text", "start_time_text", "end_time_text",
                                    "start_time_special", "end_time_special", "start_time_section",
                                    "end_time_section", "time_lay_regular", "time_lay_special", "add_end_time_special", "vacation_length", "vacation_msg"};
                            HashMap<Object, View> tags = ViewUtils.findViewsByTags((ViewGroup) parent, R.id.childKey, keys);
                            if (tags != null && tags.size() > 0) {
                                for (Map.Entry<Object, View> entry : tags.entrySet()) {
                                    switch ((String) entry.getKey()) {
                                        case "vacation_type_text"://假期类型
                                            if (entry.getValue() instanceof MaterialTextView) {
                                                MaterialTextView type = (MaterialTextView) entry.getValue();
                                                type.setText(dialog.getSelectedType().getParamname());
                                            }
                                            break;
                                        case "start_time_text"://开始时间
                                        case "end_time_text"://结束时间
                                            // Regular start and end texts are emptied. They get a
                                            // required validator again only when the field is
                                            // required and the new type has no sections.
                                            if (valueInfo.getType() != null && entry.getValue() instanceof MaterialTextView) {
                                                MaterialTextView timeText = (MaterialTextView) entry.getValue();
                                                timeText.clearValidators();
                                                timeText.setText("");
                                                if (isRequired && (valueInfo.getType().getDate().getSection() == null || valueInfo.getType().getDate().getSection().size() == 0)) {
                                                    String label = (String) timeText.getTag(R.id.label_text);
                                                    timeText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                                }
                                            }
                                            break;
                                        case "start_time_special"://开始-特殊
                                        case "start_time_section"://开始-特殊
                                        case "end_time_special"://结束-特殊
                                        case "end_time_section"://结束-特殊
                                            if (valueInfo.getType() != null && entry.getValue() instanceof MaterialTextView) {
                                                MaterialTextView timeText = (MaterialTextView) entry.getValue();
                                                timeText.clearValidators();
                                                timeText.setText("");
                                                // Special date and section texts are emptied. Only
                                                // the start ones get a required validator again, and
                                                // only when the field is required and the new type
                                                // has sections.
                                                if (valueInfo.getType().getDate().getSection() != null && valueInfo.getType().getDate().getSection().size() > 0) {
                                                    if (isRequired && (entry.getKey().equals("start_time_special") || entry.getKey().equals("start_time_section"))) {
                                                        String label = (String) timeText.getTag(R.id.label_text);
                                                        timeText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                                    }
                                                }
                                            }
                                            break;
                                        case "vacation_length"://假期时长
                                        case "vacation_msg"://假期信息
                                            if (entry.getValue() instanceof MaterialEditText) {
                                                MaterialEditText editText = (MaterialEditText) entry.getValue();
                                                editText.clearValidators();
                                                editText.setText("");
                                                if (isRequired) {
                                                    String label = (String) editText.getTag(R.id.label_text);
                                                    editText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                                }
                                            }
                                            break;
                                        case "time_lay_regular"://普通
                                            // The type's section list decides which layout shows:
                                            // a non-empty list means the special layout, otherwise
                                            // the regular one.
                                            entry.getValue().setVisibility(valueInfo.getType().getDate().getSection() != null && valueInfo.getType().getDate().getSection().size() > 0 ? View.GONE : View.VISIBLE);

                                            break;
                                        case "time_lay_special"://特殊
                                            View timeLaySpecial = entry.getValue();
                                            if (valueInfo.getType() != null) {
                                                boolean isSpecial = valueInfo.getType().getDate().getSection() != null && valueInfo.getType().getDate().getSection().size() > 0 ? true : false;
                                                timeLaySpecial.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
                                                if (isSpecial) {
                                                    // The special layout also needs exactly two date
                                                    // entries, or it stays hidden. Its end area shows
                                                    // only when the second date has a value or a
                                                    // section. Because the dates were just emptied, the
                                                    // end area is hidden here and the add-end button
                                                    // below is shown.
                                                    if (valueInfo.getDate() == null || valueInfo.getDate().size() != 2) {
                                                        timeLaySpecial.setVisibility(View.GONE);
                                                        break;
                                                    }

                                                    boolean isEndTime = !TextUtils.isEmpty(valueInfo.getDate().get(1).getValue()) || !TextUtils.isEmpty(valueInfo.getDate().get(1).getSection()) ? true : false;
                                                    timeLaySpecial.findViewById(R.id.endLay).setVisibility(isEndTime ? View.VISIBLE : View.GONE);
                                                }
                                            }
                                            break;
                                        case "add_end_time_special":
                                            View addEndTimeSpecial = entry.getValue();
                                            if (valueInfo.getDate() == null || valueInfo.getDate().size() != 2) {
                                                addEndTimeSpecial.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                            boolean isEndTime = TextUtils.isEmpty(valueInfo.getDate().get(1).getValue()) && TextUtils.isEmpty(valueInfo.getDate().get(1).getSection()) ? true : false;
                                            addEndTimeSpecial.setVisibility(isEndTime ? View.VISIBLE : View.GONE);
                                            break;
                                    }
                                }
                            }


                        }
                    }
                });
                dialog.show();
            } else if (childKey.equals("start_time") || childKey.equals("end_time") ||
                    childKey.equals("start_time_special") || childKey.equals("end_time_special")) {
                boolean isStartTime = childKey.equals("start_time") || childKey.equals("start_time_special");//开始时间
                // Date pickers for regular and special dates. The format is the type's date
                // format, or DATE_PATTERN when that is empty. The hour-minute pattern turns on
                // hour and minute selection and time type 8; any other format uses 9. The dialog
                // starts at the stored date for that end (index 0 for start, 1 for end), or at the
                // current time when there are no dates or the stored text does not parse.
                String dateType = TextUtils.isEmpty(valueInfo.getType().getDate().getFormat()) ? DateUtil.DATE_PATTERN : valueInfo.getType().getDate().getFormat();
                long initTime = System.currentTimeMillis();//默认当前时间
                SimpleDateFormat sdf = new SimpleDateFormat(dateType);

                //有值时
                if (valueInfo.getDate() != null && valueInfo.getDate().size() > 0) {
                    try {
                        Date date = sdf.parse(valueInfo.getDate().get(isStartTime ? 0 : 1).getValue());
                        initTime = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    initTime = System.currentTimeMillis();
                }


                //时间选择器
                SelectTimeDialog.Builder builder = new SelectTimeDialog.Builder(getView().getContext())
                        .setNeedHM((dateType.equals(DateUtil.DATE_HOUR_MINUTE_PATTERN)))
                        .setNeedCheckBox(false)
                        .setNeedPaddingLR(false)
                        .setTime(initTime)
                        .setTimeType((dateType.equals(DateUtil.DATE_HOUR_MINUTE_PATTERN)) ? 8 : 9);
                builder.setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                    @Override
                    public void onResult(Calendar calendar, boolean isEnd) {
                        // The chosen time is formatted back with the same format into the start or
                        // end date and shown in the matching text view. A calculation request
                        // follows only when enough is set: for regular dates, both start and end
                        // values; for special dates, the start value and start section.
                        String value = sdf.format(calendar.getTimeInMillis());
                        int tag = isStartTime ? 0 : 1;
                        valueInfo.getDate().get(tag).setValue(value);

                        String vacationTypeKey = null;
                        if (childKey.equals("start_time")) {
                            vacationTypeKey = "start_time_text";
                        } else if (childKey.equals("end_time")) {
                            vacationTypeKey = "end_time_text";
                        } else if (childKey.equals("start_time_special")) {
                            vacationTypeKey = "start_time_special";
                        } else if (childKey.equals("end_time_special")) {
                            vacationTypeKey = "end_time_special";
                        }

                        //设置文本内容
                        View etText = ViewUtils.findViewByTag((ViewGroup) parent, R.id.childKey, vacationTypeKey);
                        if (etText != null && etText instanceof MaterialTextView) {
                            MaterialTextView timeText = (MaterialTextView) etText;
                            timeText.setText(value);
                        }

                        if (valueInfo.getDate() != null && valueInfo.getDate().size() > 0) {
                            //普通类型,开始和结束日期都有值就发送请求
                            if (childKey.equals("start_time") || childKey.equals("end_time")) {
                                if (!TextUtils.isEmpty(valueInfo.getDate().get(0).getValue()) && !TextUtils.isEmpty(valueInfo.getDate().get(1).getValue())) {
                                    getVacationInformation((ViewGroup) parent, valueInfo, field);
                                }
                            } else {//只要时间和section都有值,不管是哪个日期完成,都发送请求
                                if (!TextUtils.isEmpty(valueInfo.getDate().get(0).getValue()) && !TextUtils.isEmpty(valueInfo.getDate().get(0).getSection())) {
                                    getVacationInformation((ViewGroup) parent, valueInfo, field);
                                }
                            }
                        }

                    }
                });
                builder.show();
            } else if (childKey.equals("start_time_section") || childKey.equals("end_time_section")) {
                boolean isStartTime = childKey.equals("start_time_section");//开始时间
                // Section pickers offer the type's section list, with that end's current section
                // preselected. Confirming sets the section and shows it. If the field is required,
                // it adds required validators to the end section and end text. It then saves the
                // model, and requests a calculation once the start value and start section are
                // both set.
                String section = valueInfo.getDate().get(isStartTime ? 0 : 1).getSection();
                String[] strings = valueInfo.getType().getDate().getSection().toArray(new String[valueInfo.getType().getDate().getSection().size()]);

                new VacationSectionDialog.Builder(getView().getContext())
                        .setDataSource(strings).setSelectedSection(section)
                        .setConfirmListener(new VacationSectionDialog.OnConfirmListener() {
                            @Override
                            public void onResult(String content) {
                                int tag = isStartTime ? 0 : 1;
                                valueInfo.getDate().get(tag).setSection(content);
                                String[] keys = {isStartTime ? "start_time_section" : "end_time_section", "end_time_text"};
                                HashMap<Object, View> tags = ViewUtils.findViewsByTags((ViewGroup) parent, R.id.childKey, keys);
                                if (tags != null && tags.size() > 0) {
                                    for (Map.Entry<Object, View> entry : tags.entrySet()) {
                                        switch ((String) entry.getKey()) {
                                            case "start_time_section"://开始-特殊
                                                if (entry.getValue() != null && entry.getValue() instanceof MaterialTextView) {
                                                    ((MaterialTextView) entry.getValue()).setText(content);
                                                }
                                                break;
                                            case "end_time_section"://结束-特殊
                                                if (entry.getValue() != null && entry.getValue() instanceof MaterialTextView) {
                                                    MaterialTextView section = (MaterialTextView) entry.getValue();
                                                    section.setText(content);
                                                    if (isRequired) {
                                                        String label = (String) section.getTag(R.id.label_text);
                                                        section.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                                    }
                                                }
                                                break;
                                            case "end_time_text"://结束
                                                if (entry.getValue() != null && entry.getValue() instanceof MaterialTextView) {
                                                    MaterialTextView endText = (MaterialTextView) entry.getValue();
                                                    if (isRequired) {
                                                        String label = (String) endText.getTag(R.id.label_text);
                                                        endText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                }

                                field.setValue(JSONUtils.toJson(valueInfo));
                                parent.setTag(valueInfo);

                                //只要时间和section都有值,不管是哪个日期完成,都发送请求
                                if (valueInfo.getDate() != null && valueInfo.getDate().size() > 0) {
                                    if (!TextUtils.isEmpty(valueInfo.getDate().get(0).getValue()) && !TextUtils.isEmpty(valueInfo.getDate().get(0).getSection())) {
                                        getVacationInformation((ViewGroup) parent, valueInfo, field);
                                    }
                                }

                            }
                        }).show();
            } else if (childKey.equals("clear_start_time") || childKey.equals("clear_end_time")) {
                boolean isStartTime = childKey.equals("clear_start_time");//开始时间
                // Clearing a regular date empties only its value and keeps its section. It resets
                // the text and its validators, adding the required one again when the field is
                // required, and requests no calculation.
                valueInfo.getDate().get(isStartTime ? 0 : 1).setValue("");

                if (parent != null && parent instanceof ViewGroup) {
                    String timeTag = isStartTime ? "start_time_text" : "end_time_text";
                    //设置文本内容
                    View etText = ViewUtils.findViewByTag((ViewGroup) parent, R.id.childKey, timeTag);
                    if (etText != null && etText instanceof MaterialTextView) {
                        MaterialTextView timeText = (MaterialTextView) etText;
                        timeText.clearValidators();
                        timeText.setText("");
                        if (isRequired) {
                            String label = (String) timeText.getTag(R.id.label_text);
                            timeText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                        }
                    }
                }
            } else if (childKey.equals("clear_start_time_special")) {//完全清空
                //清空value和section
                valueInfo.getDate().get(0).setValue("");
                valueInfo.getDate().get(0).setSection("");

                //清空备注和假期时长
                valueInfo.setLeave("");
                valueInfo.setVacationmsg("");

                //控件赋值和校验
                String[] keys = {"start_time_special", "start_time_section", "vacation_length", "vacation_msg"};
                HashMap<Object, View> tags = ViewUtils.findViewsByTags((ViewGroup) parent, R.id.childKey, keys);

                for (Map.Entry<Object, View> entry : tags.entrySet()) {
                    int index = -1;
                    switch ((String) entry.getKey()) {
                        case "start_time_special"://特殊
                            index = 0;
                            break;
                        case "start_time_section"://section
                            index = 1;
                            break;
                        case "vacation_length"://假期时长
                            index = 2;
                            break;
                        case "vacation_msg"://假期信息
                            index = 3;
                            break;
                    }

                    switch (index) {
                        case 0://特殊
                        case 1://section
                            if (entry.getValue() != null && entry.getValue() instanceof MaterialTextView) {
                                MaterialTextView textView = (MaterialTextView) entry.getValue();
                                textView.clearValidators();
                                textView.setText("");
                                if (isRequired) {
                                    String label = (String) textView.getTag(R.id.label_text);
                                    textView.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                }
                            }
                            break;
                        case 2://假期时长
                        case 3://假期信息
                            if (entry.getValue() != null && entry.getValue() instanceof MaterialEditText) {
                                MaterialEditText editText = (MaterialEditText) entry.getValue();
                                editText.clearValidators();
                                editText.setText("");
                                if (isRequired) {
                                    String label = (String) editText.getTag(R.id.label_text);
                                    editText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                }
                            }
                            break;
                    }
                }
            } else if (childKey.equals("remove_end_time_special")) {//移除特殊的结束日期
                //清空value和section
                valueInfo.getDate().get(1).setValue("");
                valueInfo.getDate().get(1).setSection("");

                //清空备注和假期时长
                valueInfo.setLeave("");
                valueInfo.setVacationmsg("");

                //控件赋值和校验
                String[] keys = {"end_time_special", "end_time_section", "end_time", "end_time_special_lay", "add_end_time_special", "vacation_length", "vacation_msg"};
                HashMap<Object, View> tags = ViewUtils.findViewsByTags((ViewGroup) parent, R.id.childKey, keys);

                for (Map.Entry<Object, View> entry : tags.entrySet()) {
                    switch ((String) entry.getKey()) {
                        case "end_time_special"://结束-特殊日期
                        case "end_time_section"://结束-section
                            if (entry.getValue() != null && entry.getValue() instanceof MaterialTextView) {
                                MaterialTextView endDate = (MaterialTextView) entry.getValue();
                                endDate.clearValidators();
                                endDate.setText("");
                            }
                            break;
                        case "vacation_length"://假期时长
                        case "vacation_msg"://假期信息
                            if (entry.getValue() != null && entry.getValue() instanceof MaterialEditText) {
                                MaterialEditText editText = (MaterialEditText) entry.getValue();
                                editText.clearValidators();
                                editText.setText("");
                                if (isRequired) {
                                    String label = (String) editText.getTag(R.id.label_text);
                                    editText.addValidator(new RequiredValidator(String.format(getView().getContext().getString(R.string.create_form_value_empty), label)));
                                }
                            }
                            break;
                        case "end_time"://普通的结束时间
                            if (entry.getValue() != null) {
                                entry.getValue().setVisibility(View.VISIBLE);
                            }
                            break;
                        case "end_time_special_lay"://特殊的结束日期
                            if (entry.getValue() != null) {
                                entry.getValue().setVisibility(View.GONE);
                            }
                            break;
                        case "add_end_time_special"://添加结束日期
                            if (entry.getValue() != null) {
                                entry.getValue().setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                field.setValue(JSONUtils.toJson(valueInfo));
                parent.setTag(valueInfo);
                getVacationInformation((ViewGroup) parent, valueInfo, field);
                return;
            } else if (childKey.equals("add_end_time_special")) {
                // The add-end button hides itself and shows the special end layout;
                // remove_end_time_special reverses this.
                clickedView.setVisibility(View.GONE);
                String[] keys = {"end_time_special_lay"};
                HashMap<Object, View> tags = ViewUtils.findViewsByTags((ViewGroup) parent, R.id.childKey, keys);
                for (Map.Entry<Object, View> entry : tags.entrySet()) {
                    switch ((String) entry.getKey()) {
                        case "end_time_special_lay"://结束日期选择区域
                            if (entry.getValue() != null) {
                                entry.getValue().setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }

            field.setValue(JSONUtils.toJson(valueInfo));
            parent.setTag(valueInfo);
        }

    }

    private void setTimeWidgetSelectType(FieldInfo field, String typeId) {
        // Rewrites the field's item_detail so that its defval is typeId, keeping the other
        // entries. An empty item_detail is left as it is; one that is not JSON is logged and left
        // unchanged.
        if (!TextUtils.isEmpty(field.getItem_detail())) {
            try {
                JSONObject jsonObject = new JSONObject(field.getItem_detail());
                if (jsonObject.has("defval")) {
                    jsonObject.remove("defval");
                }
                jsonObject.put("defval", typeId);
                field.setItem_detail(jsonObject.toString());
            } catch (JSONException e) {
                Log.e("AppEditFormFragmentPresenter-------", e.toString());
            }

        }

    }


    //修补周期内时间
    private void setReportDefaultTime(Calendar startCalendar, Calendar endCalendar, int typeid) {
        // Moves both calendars forward by one period chosen by the time type: 2 by a day, 5 by a
        // week, 4 by a month, 3 by a year, 6 by three months, and any other value by a day. For
        // example, type 6 moves both calendars three months on. The calendars are changed in place
        // and nothing is returned.
        switch (typeid) {
            case 2:
                startCalendar.add(Calendar.DAY_OF_YEAR, 1);
                endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case 5:
                startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                endCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case 4:
                startCalendar.add(Calendar.MONTH, 1);
                endCalendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                startCalendar.add(Calendar.YEAR, 1);
                endCalendar.add(Calendar.YEAR, 1);
                break;
            case 6:
                startCalendar.add(Calendar.MONTH, 3);
                endCalendar.add(Calendar.MONTH, 3);
                break;
            default:
                startCalendar.add(Calendar.DAY_OF_YEAR, 1);
                endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                break;

        }


    }

    //删除onlineattachment 或者localattachment
    private void removeAttSubmitDate(FieldInfo field, AttachmentInfo info) throws JSONException {
        // Removes one attachment from the layout and from the stored value. A value without a
        // slash holds attachment ids, so the match is by id. A value starting with "[{" is a JSON
        // list, rebuilt without the first entry whose path contains the removed path. Any other
        // value with a slash has the removed path cut out of the string. A null attachment is
        // ignored.
        if (info == null) {
            Log.i("chx", "remove att which is null");
            return;
        }
        String value = field.getValue();
        AttachmentsLay_ver2 ayay = (AttachmentsLay_ver2) getView().findViewByKey(field.getKey());
        //没有路径则按附件id删除
        if (TextUtils.isEmpty(value) || !value.contains("/")) {
            for (AttachmentInfo inf : ayay.getAttList()) {
                if (inf.getAttachmentid() == info.getAttachmentid()) {
                    ayay.getAttList().remove(inf);
                }
            }

            // Only ids different from the removed one are kept, so value "12,15" without
            // attachment 15 becomes "12". An empty value is left empty.
            if (!TextUtils.isEmpty(value)) {
                List<String> remainIds = new ArrayList<>();
                for (String id : value.split(",")) {
                    if (!id.equals("" + info.getAttachmentid())) {
                        remainIds.add(id);
                    }
                }
                field.setValue(StringUtil.join(remainIds, ','));
            }
        } else {
            if (value.startsWith("[{")) {
                List<AttachmentInfo> infos = (List<AttachmentInfo>) JSONUtils.fromJson(value, new TypeToken<ArrayList<AttachmentInfo>>() {
                }.getType());
                for (AttachmentInfo inf : infos) {
                    if (inf.getFilepath().contains(info.getFilepath())) {
                        infos.remove(inf);
                        break;
                    }
                }
                // After the JSON form is rewritten, the layout is cleared and refilled from the
                // remaining list, so what it shows matches the stored value.
                field.setValue(JSONUtils.toJson(infos));
                ayay.clearFileList();
                ayay.clearImageList();
                ayay.addAllAttachments(infos);
            } else {
                for (AttachmentInfo inf : ayay.getAttList()) {
                    if (inf.getFilepath().contains(info.getFilepath())) {
                        ayay.getAttList().remove(inf);
                    }
                }
                field.setValue(value.replace(info.getFilepath(), ""));
            }
        }
        // In every path the final value is written through writeValue and the layout's file count
        // is refreshed.
        getView().writeValue(stepName, field.getKey(), field.getValue());
        ayay.updateFileCount();
    }

    @Override
    public ValidationStatus writeValuesAndValidate(View parent) {
        // Validation runs in the superclass first. For an attachment layout whose value is still a
        // JSON array, the value is rewritten into its submit form by
        // StringUtils.getAttSubmitValue. For a MaterialTextView, the result of
        // SelectMemberFactory.validate replaces the superclass status entirely.
        ValidationStatus status = super.writeValuesAndValidate(parent);
        String key = (String) parent.getTag(R.id.key);
        Logger.getLogger().d("writeValuesAndValidate#", key);
        if (parent instanceof AttachmentsLay_ver2) {
            FieldInfo field = getView().getField(stepName, key);
            if (StringUtils.isJsonArray(field.getValue())) {
                getView().writeValue(stepName, key, StringUtils.getAttSubmitValue(field.getValue()));
            }
        } else if (parent instanceof MaterialTextView) {
            status = SelectMemberFactory.validate((MaterialTextView) parent);
            if (!status.isValid()) {

            }
        }
        return status;
    }

    @Override
    public void onTextChanged(TextView itemView) {
        // After the superclass has handled the edit, redtitle fields are split over two editors,
        // base_nameView and base_docNum. A change in either stores "name☉number" into the base
        // field, so "A" and "3" give "A☉3"; this happens only when both editors exist. numeric
        // fields post a NumericEditEvent with the key and current text on the application event
        // bus.
        super.onTextChanged(itemView);
        String key = (String) itemView.getTag(R.id.key);
        String type = (String) itemView.getTag(R.id.type);

        if ("redtitle".equals(type)) {

            if (key.contains("_nameView") || key.contains("_docNum")) {
                String newKey = key.replace("_docNum", "").replace("_nameView", "");
                MaterialEditText name = (MaterialEditText) getView().findViewByKey(newKey + "_nameView");
                MaterialEditText doc = (MaterialEditText) getView().findViewByKey(newKey + "_docNum");
                if (name != null && doc != null) {
                    getView().getField(stepName, newKey).setValue(name.getText().toString() + "☉" + doc.getText().toString());
                }
            }


        } else if ("numeric".equals(type)) {
            Log.i("chx", "numeric");
            MaterialEditText text = (MaterialEditText) getView().findViewByKey(key);
            if (text != null) {
                AppContextBase.getInstance().getEventBus().post(new NumericEditEvent(key, text.getText().toString()));
            }
        }

    }

    //请求假期
    private void getVacationInformation(ViewGroup parent, ValueInfo valueInfo, FieldInfo field) {
        // Sends the vacation model for calculation. The callback's fields hold the activity and,
        // once onStart has run, the length and message editors found under parent. On success,
        // leave and vacationinfo, when present, go into both the model and the editors; the full
        // response data is kept as other, and the model is saved. An unsuccessful response shows
        // its message and then runs onFailure.
        ApiClient.getInstance().getVacationCalculateInfo(valueInfo, new HttpCallBack() {
            ActivityBase activity = (ActivityBase) ((JsonFormFragmentView) getView()).getContext();
            MaterialEditText vacation_length;//假期时长
            MaterialEditText vacation_msg;//假期信息

            @Override
            public void onStart() {
                // The progress dialog shown here is removed both in the success path and in
                // onFailure.
                activity.showProgressDialog("请稍候,正在计算假期信息...");

                String[] keys = {"vacation_length", "vacation_msg"};
                HashMap<Object, View> findViews = ViewUtils.findViewsByTags(parent, R.id.childKey, keys);
                if (findViews != null && findViews.size() > 0) {
                    View lengthView = findViews.get("vacation_length");
                    if (lengthView != null && lengthView instanceof MaterialEditText) {
                        vacation_length = (MaterialEditText) lengthView;
                    }
                    View msgView = findViews.get("vacation_msg");
                    if (msgView != null && msgView instanceof MaterialEditText) {
                        vacation_msg = (MaterialEditText) msgView;
                    }
                }

            }

            @Override
            public void onSuccess(Object object) {
                ResultInfo resultInfo = (ResultInfo) object;
                if (resultInfo.isSuccess()) {
                    String leave = JSONUtils.getString(resultInfo.getResData(), "leave", null);
                    String vacationinfo = JSONUtils.getString(resultInfo.getResData(), "vacationinfo", null);
                    if (leave != null) {
                        valueInfo.setLeave(leave);
                        if (vacation_length != null) {
                            vacation_length.setText(leave);
                        }
                    }

                    if (vacationinfo != null) {
                        valueInfo.setVacationmsg(vacationinfo);
                        if (vacation_msg != null) {
                            vacation_msg.setText(vacationinfo);
                        }
                    }
                    valueInfo.setOther(resultInfo.getResData());
                    field.setValue(JSONUtils.toJson(valueInfo));


                    activity.removeProgressDialog();
                } else {
                    activity.showToast(resultInfo.getMessage());
                    onFailure(new Throwable(resultInfo.getMessage()));
                }


            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                // Even on failure the model, including any dates just chosen, is saved to the
                // field. Both editors are then emptied.
                field.setValue(JSONUtils.toJson(valueInfo));
                if (vacation_length != null) {
                    vacation_length.setText("");
                }

                if (vacation_msg != null) {
                    vacation_msg.setText("");
                }


                activity.removeProgressDialog();
            }


        });

    }

    private void requestCustomerLatLng(String key, FieldInfo field, boolean needRefresh) {
        try {
            // rela in item_detail names the related form and item, and only its first entry is
            // used. The customer id is read from the customer field's item_detail, where the 1008
            // data source result stores it. With rela present, the work goes to
            // Tools.getCustomerLatLng along with the refresh flag. Without it, the check-in
            // activity opens directly with zero values and answers on 911.
            JSONArray frelaJson = JSONUtils.getJSONArray(field.getItem_detail(), "rela", null);

            if (frelaJson != null && frelaJson.length() > 0) {

                String rela = JSONUtils.getString(frelaJson.getJSONObject(0), "formid", "");
                String ruser = JSONUtils.getString(frelaJson.getJSONObject(0), "itemname", "");

                String customerid = JSONUtils.getString(getView().getField(stepName, "customer").getItem_detail(), "customerid", "");
                Tools.getCustomerLatLng((JsonFormFragmentView) getView(), field, key, rela, ruser, customerid, needRefresh, stepName);
            } else {
                Logger.getLogger().e("rela缺失");
                UIHelper.startCheckInActivity((Activity) getView().getContext(), key, false, 0, 0, field.getItem_detail(), 911);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the step name that every lookup and write in this presenter uses.
     */
    public String getStepName() {
        return stepName;
    }


}
