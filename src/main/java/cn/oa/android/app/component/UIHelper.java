/*
 * Launches the app's screens. The nested classes hold intent actions (fully qualified activity
 * names), extra keys and request codes for each feature. The static methods build an Intent from
 * one of those actions, fill its extras under the matching keys, and hand it to the inherited
 * start, push or pop helpers. The keys are a contract with the receiving activities, which must
 * read each value under the same key and with the same type the launcher wrote. Launchers that
 * need camera, storage or phone access check PermissionUtil first, then either open the screen at
 * once or repeat the same start from an OnAllowed callback. A few methods build clickable
 * SpannableStringBuilder text for zone replies and praise lists, and one shows a debug dialog that
 * changes a global debug flag and a stored H5 address.
 */
package cn.oa.android.app.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.checkin.ui.CheckLocInfo;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.types.CustomerContactInfo;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.app.component.util.NoLineClickableSpan;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Extends the support-layer UIHelper, so calls written as UIHelper.getIntent, pushActivity,
 * pushActivityForResult, startActivity, popActivity or showToast resolve first to statics declared
 * here and then to the superclass. A static method declared here with the same signature as one in
 * the superclass hides it, which is why the sign launcher below names the superclass explicitly.
 */
public class UIHelper extends cn.oa.android.support.app.util.UIHelper {

    /**
     * Tag for the phone-permission debug log and for the error logged when the map launcher cannot
     * read the application object.
     */
    private static final String LOG_TAG = "UIHelper";
    private static final String PACKAGE_PREFIX = "cn.oa.android.app.component";
    /**
     * Appended to a module's package name by getNotificationIntent to form the detail action, so a
     * package name p yields p followed by ".ui.Detail".
     */
    public static final String DETAIL_ACTIVITY_SUFFIX = ".ui.Detail";
    public static final String SPECIAL_SYMBOL = "☉";
    public static final String STAGE_KEY = "stage";
    public static final String CLEAR_ACTION = "clear";
    /**
     * Extras read by the web view screen; both pushWebViewActivity forms that take a URL write
     * COOKIES_KEY as false and URL_KEY as the given address.
     */
    public static final String WEB_TITLE_KEY = "web_title";
    public static final String COOKIES_KEY = "cookies";
    public static final String URL_KEY = "url";
    /**
     * These two keys are camel case, while most launchers in this class write the lower-case
     * literals "moduleid" and "objid". Extra keys are case sensitive, so a screen must read the
     * exact spelling its launcher used.
     */
    public static final String MODULE_ID_KEY = "moduleId";
    public static final String OBJ_ID_KEY = "objId";
    /**
     * Same strings as MODULE_ID_KEY and OBJ_ID_KEY; goMoreAttachmentActivity writes under these
     * names, so a screen reading either constant gets the same value.
     */
    public static final String ATT_MODULE_ID_KEY = "moduleId";
    public static final String ATT_OBJ_ID_KEY = "objId";
    public static final String WEB_SET_STATUS_BAR_KEY = "web_set_status_bar";
    /**
     * Boolean extra set from the isX5Mode argument of pushWebViewActivity; the action stays
     * WEB_VIEW_ACTIVITY, and the X5 wrapper differs from the default web view call only by this
     * flag.
     */
    public static final String WEB_VIEW_X5_KEY = "web_view_x5";
    /**
     * show or hide
     */
    public static final String WEB_SET_TITLE_BAR_KEY = "web_set_title_bar";

    /**
     * Keys for the approval process screens. NODE_ID_KEY carries a String when
     * goCaseCreateActivity writes it but a long when goInviteApprove writes it, so the receiving
     * screen must read the type its launcher wrote.
     */
    public static final String FLOW_INFO_KEY = "key_flowinfo";
    public static final String NODE_ID_KEY = "key_node_id";
    public static final String CASE_NODE_ID_KEY = "key_case_node_id";
    public static final String STEP_ACTION_KEY = "key_stepaction";
    public static final String PASS_KEY = "key_pass";
    public static final String FREE_NODE_KEY = "key_free_node";
    public static final String INVITE_APPROVE_INFO_KEY = "key_invite_approve_info";

    /**
     * Meeting time string handed to the meeting place picker by startSelectMettingPlaceActivity.
     */
    public static final String MEET_TIME_KEY = "meet_time";
    /**
     * Generic id key whose value type depends on the launcher: a String for the joint signing,
     * expert, room, under-taker and choose-data screens, a Long for pushHomePageActivity and a
     * long for goPmsCreateActivity.
     */
    public static final String ID_KEY = "id";
    /**
     * pushHomePageActivity stores the MemberInfo under this key, and the info may be null there.
     */
    public static final String MEMBER_INFO_KEY = "memberinfo";
    /**
     * Department id as a long, written by goDepartmentDetailActivity.
     */
    public static final String DEPT_ID_KEY = "deptid";
    /**
     * goAttDetailActivity stores the attachment here as a Serializable.
     */
    public static final String ATT_KEY = "att";
    public static final String SIGN_PATH_KEY = "sign_path";

    /**
     * Case detail extras written by goCaseDetailActivity. FORM_ID_KEY is also reused by the
     * meeting place picker, while the category and case create launchers write the literal
     * "formid" instead.
     */
    public static final String FORM_ID_KEY = "form_id";
    public static final String FORM_NAME_KEY = "form_name";
    public static final String CASE_ID_KEY = "case_id";
    public static final String COMMENT_COUNT_KEY = "commentcount";
    /**
     * Written only by the relation-page goCaseCreateActivity form, which passes the caller's
     * relaPageKey string.
     */
    public static final String RELA_PAGE_KEY = "relapagekey";
    /**
     * "formID" and "caseID" equal Transaction.FORM_ID_TRANSACTION_KEY and Transaction.CASE_ID_KEY,
     * so a screen reading either pair sees the transaction launchers' values.
     */
    public static final String FORM_ID_EXTRA_KEY = "formID";
    public static final String CASE_ID_EXTRA_KEY = "caseID";
    public static final String FORM_INFO_ITEM_KEY = "formInfo_item";

    /**
     * goCustomerContactDetail stores the CustomerContactInfo under this key.
     */
    public static final String CUSTOMER_CONTACT_INFO_KEY = "customer_contact_info";
    /**
     * PMS compose extras. The full goPmsCreateActivity writes all five as strings;
     * goPmsCreateActivityWithAtt writes only PMS_ATTACHMENTS_KEY, as a JSON string or an empty
     * string.
     */
    public static final String PMS_RECEIVERS_KEY = "pms_receivers";
    public static final String PMS_TITLE_KEY = "pms_title";
    public static final String PMS_CONTENT_KEY = "pms_content";
    public static final String PMS_ATTACHMENTS_KEY = "pms_attachments";
    public static final String PMS_TITLEBAR_TEXT_KEY = "pms_titlebar_text";

    public static final String NO_FORWARD_KEY = "noforward";
    public static final String IS_FORWARD_KEY = "isForward";
    public static final String IS_DOUBLE_CLICK_KEY = "isDoubleClick";
    public static final String DRAFT_KEY = "draft";
    public static final String CHOOSED_KEY_KEY = "choosed_key";
    public static final String CHOOSED_TAG_KEY = "choosed_tag";

    /**
     * Shared request codes. The value 99 also appears as Zone.REQUEST_CODE_99,
     * Task.REQUEST_CODE_99_TASK and Chat.REQUEST_CODE_99_CHAT, so an activity that starts more
     * than one of those screens cannot tell their results apart by request code alone.
     */
    public static final int REQUEST_CODE_99 = 99;
    public static final int REQUEST_CODE_112 = 112;
    public static final int REQUEST_CODE_474 = 474;
    public static final int REQUEST_CODE_747 = 747;
    public static final int REQUEST_CODE_911 = 911;

    /**
     * Action for every pushWebViewActivity form and for pushOfficePreviewActivity; the X5 mode is
     * requested through WEB_VIEW_X5_KEY on this same action rather than through
     * X5_WEB_VIEW_ACTIVITY.
     */
    public static final String WEB_VIEW_ACTIVITY =
            "cn.oa.android.app.component.ui.WebView";
    public static final String X5_WEB_VIEW_ACTIVITY =
            "cn.oa.android.app.x5.ui.WebView";
    /**
     * Action opened by goCaseChooseDataActivity with a KeyAndTag list.
     */
    public static final String TRANSACTION_CHOOSE_ACTIVITY =
            "cn.oa.android.app.component.process.TransactionChoose";
    /**
     * Action opened by startSelectMettingPlaceActivity.
     */
    public static final String MEETING_PLACE_ACTIVITY =
            "cn.oa.android.app.component.selectcategory.ui.MeetingPlace";
    /**
     * ADD_NODE_ACTIVITY is opened by goAddNodeActivity, INVITE_APPROVAL_ACTIVITY by
     * goInviteApprove and SELECT_UNDER_TAKER_ACTIVITY by goUnderTakerSelectActivity.
     */
    public static final String ADD_NODE_ACTIVITY =
            "cn.oa.android.app.component.process.AddNode";
    public static final String INVITE_APPROVAL_ACTIVITY =
            "cn.oa.android.app.component.process.InviteApproval";
    public static final String SELECT_UNDER_TAKER_ACTIVITY =
            "cn.oa.android.app.component.process.SelectUnderTaker";
    /**
     * Opened by pushFlowDetailActivity with the process info under FLOW_INFO_KEY.
     */
    public static final String FLOW_DETAIL_ACTIVITY =
            "cn.oa.android.app.component.ui.FlowDetail";
    /**
     * PMS home is opened by pushPMSActivity; PMS create by the goPmsCreateActivity family.
     */
    public static final String PMS_HOME_ACTIVITY = "cn.oa.android.app.pms.ui.Home";
    public static final String PMS_CREATE_ACTIVITY = "cn.oa.android.app.pms.ui.Create";
    /**
     * An extra key, not an action: goCaseCreateActivity stores the CaseFlowInfo under it.
     */
    public static final String CASE_FLOW_INFO_KEY = "case_flow_info";
    /**
     * Main screen action; pushChatActivity(Context) opens it with the "ischat" flag set.
     */
    public static final String MAIN_ACTIVITY_CLASS =
            "cn.oa.android.app.Main";
    /**
     * SYS_HOME_ACTIVITY and SYSTEM_MESSAGE_HOME_ACTIVITY hold the same action;
     * pushSystemMessageActivity uses the second.
     */
    public static final String SYS_HOME_ACTIVITY =
            "cn.oa.android.app.sys.ui.Home";
    public static final String SYSTEM_MESSAGE_HOME_ACTIVITY =
            "cn.oa.android.app.sys.ui.Home";
    /**
     * Opened by goDepartmentDetailActivity with the department id under DEPT_ID_KEY.
     */
    public static final String DEPARTMENT_DETAIL_ACTIVITY =
            "cn.oa.android.app.ui.user.DepartmentDetail";
    /**
     * Opened by both pushHomePageActivity forms.
     */
    public static final String HOME_PAGE_ACTIVITY =
            "cn.oa.android.app.ui.user.HomePage";
    /**
     * Opened by pushColleagueByDepartActivity and by the debug QR sheet.
     */
    public static final String COLLEAGUE_BY_DEPART_ACTIVITY =
            "cn.oa.android.app.ui.home.colleague.ColleagueByDepart";
    /**
     * Customer contact detail and stage screens, opened by goCustomerContactDetail and
     * goCustomerStageActivity.
     */
    public static final String CUSTOMER_CONTACT_DETAIL_ACTIVITY =
            "cn.oa.android.app.customer.ui.ContactDetail";
    public static final String CUSTOMER_STAGE_ACTIVITY =
            "cn.oa.android.app.customer.ui.CustomerStage";
    /**
     * Same action as Transaction.TRANSACTION_ACTIVITY_CLASS, which the transaction launchers use.
     */
    public static final String TRANSACTION_ACTIVITY =
            "cn.oa.android.app.component.process.Transaction";
    /**
     * Opened by pushTakePhotoUploadActivity with no extras.
     */
    public static final String TAKE_PHOTO_ACTIVITY =
            "cn.oa.android.app.component.takephoto.ui.TakePhoto";
    /**
     * Opened by goMoreAttachmentActivity with the AttLay keys.
     */
    public static final String ATTACHMENTS_MORE_LIST_ACTIVITY =
            "cn.oa.android.app.component.ui.AttachmentsMoreList";
    /**
     * Opened by gotoSelectContact with a ContactInfo list.
     */
    public static final String SELECT_CONTACT_ACTIVITY =
            "cn.oa.android.app.component.contact.SelectContact";
    /**
     * Opened by goSignActivity, which adds a "title" extra.
     */
    public static final String SIGN_ACTIVITY =
            "cn.oa.android.app.component.ui.Sign";
    /**
     * Opened by the goAttDetailActivity family.
     */
    public static final String ATT_DETAIL_ACTIVITY =
            "cn.oa.android.app.component.ui.AttDetail";

    /**
     * Each nested holder is an inner class extending the support Base, but only its compile-time
     * constants are read, statically through the type name such as Cases.TITLE_KEY, so no holder
     * instance is created by this class. AttLay holds the attachment list and edit-flag keys that
     * goMoreAttachmentActivity writes.
     */
    public class AttLay extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String IS_EDIT_KEY = "isEdit";
        public static final String FILE_LIST_KEY = "fileList";

        public AttLay() {
            super();
        }
    }

    /**
     * Keys and actions for the generic CRM screens. The create screen gets the request URL and
     * data under CRM_REQ_URL_KEY and CRM_REQ_DATA_KEY, while the home screen gets them under
     * REQ_URL_KEY and REQ_DATA_KEY, so each screen must read its own pair.
     */
    public class CRM extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CRM_REQ_DATA_KEY = "key_crm_req_data";
        public static final String CRM_DATAFORM_ID_KEY = "key_crm_dataform_id";
        public static final String REQ_URL_KEY = "reqUrl";
        public static final String REQ_DATA_KEY = "reqData";
        public static final String TAB_BAR_KEY = "tab_bar";
        public static final String FROM_GROUP_ITEM_KEY = "from_group_item";
        public static final String TITLE_KEY = "title";
        public static final String DATETIME_CONDITION_KEY = "datetime_condition";
        public static final String GROUP_CONDITION_KEY = "group_condition";
        public static final String START_TIME_KEY = "starttime";
        public static final String END_TIME_KEY = "endtime";
        /**
         * goCrmCreateActivity writes this key, as an empty string from its shorter form.
         */
        public static final String DEFAULT_VALUE_KEY = "default_value";
        public static final String UNREAD_KEY = "unread";
        /**
         * goCrmListActivity stores the related form data object under this key.
         */
        public static final String FORM_DATA_KEY = "formdata";
        public static final String CRM_CREATE_ACTIVITY =
                "cn.oa.android.app.generic.ui.Create";
        public static final String CRM_LIST_ACTIVITY =
                "cn.oa.android.app.generic.ui.List";
        public static final String CRM_DETAIL_ACTIVITY =
                "cn.oa.android.app.generic.ui.Detail";
        /**
         * Opened by goGeneralList with the custom data source ids.
         */
        public static final String GENERAL_UDP_LIST_ACTIVITY =
                "cn.oa.android.app.component.generic.ui.GeneralUDPList";
        public static final String CRM_HOME_ACTIVITY =
                "cn.oa.android.app.generic.ui.Home";
        public static final String CRM_REQ_URL_KEY = "key_crm_req_url";

        public CRM() {
            super();
        }
    }

    /**
     * Check-work screens. POST_SITE_ACTION is passed straight to new Intent in
     * pushPostSiteActivity, while the other actions here go through getIntent like the rest of
     * this class.
     */
    public class CheckWork extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CHECK_STAT_DETAILS_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.CheckStatDetails";
        public static final String POST_SITE_ACTION =
                "cn.oa.android.app.checkwork.ui.PostSiteAction";
        public static final String NOTICE_DETAIL_INFO_KEY = "notice_detail_info";
        /**
         * Title and background flag written by pushPostSiteActivity next to the lower-case
         * "objid".
         */
        public static final String CHECK_TITLE_KEY = "check_title";
        public static final String CHECK_CONTENT_KEY = "check_content";
        public static final String IS_BACKGROUND_KEY = "isBackGround";
        /**
         * Opened by pushExceptionExplainActivity with NEW_TASK.
         */
        public static final String EXCEPTION_EXPLAIN_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.ExceptionExplain";
        public static final int REQUEST_CODE_9001 = 9001;
        public static final int REQUEST_CODE_9002 = 9002;
        /**
         * goCheckWorkActivity opens CHECK_WORK_ACTIVITY; pushHistroyDetailActivity opens
         * HISTROY_DETAIL_ACTIVITY below.
         */
        public static final String CHECK_WORK_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.CheckWork";
        public static final String CHECK_RECORD_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.CheckRecord";
        public static final String CHECK_DETAILS_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.CheckDetails";
        public static final String CHECK_REPORT_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.CheckReport";
        public static final String HISTROY_DETAIL_ACTIVITY =
                "cn.oa.android.app.checkwork.ui.HistroyDetail";

        public CheckWork() {
            super();
        }
    }

    /**
     * Approval case screens and the keys of the shared ProcessList screen. PROCESS_LIST_ACTIVITY
     * serves four list kinds, told apart by the int under LIST_TYPE_KEY, and each kind comes with
     * its own data key.
     */
    public class Cases extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int CASE_MODE_1 = 1;
        public static final int CASE_MODE_2 = 2;
        /**
         * Every goCaseCreateActivity form opens CASES_CREATE_ACTIVITY; goCaseDetailActivity picks
         * OFFICIAL_DOCUMENT_DETAIL_ACTIVITY for the official document module and
         * CASES_DETAIL_ACTIVITY for the rest.
         */
        public static final String CASES_CREATE_ACTIVITY =
                "cn.oa.android.app.cases.ui.Create";
        public static final String CASES_DETAIL_ACTIVITY =
                "cn.oa.android.app.cases.ui.Detail";
        public static final String OFFICIAL_DOCUMENT_DETAIL_ACTIVITY =
                "cn.oa.android.app.cases.ui.OfficialDocumentDetail";
        /**
         * Opened by the goChooseFormActivity family.
         */
        public static final String CHOOSE_FORM_ACTIVITY =
                "cn.oa.android.app.cases.ui.ChooseForm";
        public static final String PROCESS_LIST_ACTIVITY =
                "cn.oa.android.app.component.process.ProcessList";
        /**
         * Title key written by the case create and choose-form launchers, as an empty string from
         * their short forms.
         */
        public static final String TITLE_KEY = "title";
        /**
         * The eight-argument goChooseFormActivity writes its visitType int under this key.
         */
        public static final String VISITS_INTENT_KEY = "visits_intent";
        public static final String LIST_TYPE_KEY = "list_type";
        /**
         * NODE_LIST_KEY goes with TYPE_ONE, LIMIT_TURN_LIST_KEY and LIMIT_TURN_IF_ALL_KEY with
         * TYPE_TWO, and NODE_CONTROL_LIST_KEY with TYPE_FOUR; the TYPE_THREE applicant list uses
         * "formitem" and "default_list" instead.
         */
        public static final String NODE_LIST_KEY = "node_list";
        public static final String LIMIT_TURN_LIST_KEY = "limit_turn_list";
        public static final String LIMIT_TURN_IF_ALL_KEY = "limit_turn_ifall";
        public static final String NODE_CONTROL_LIST_KEY = "node_control_list";
        /**
         * goUnderTakerSelectActivity writes the full and selected UnderTaker lists here, with the
         * two boolean options below.
         */
        public static final String UNDER_TAKER_ALL_KEY = "key_under_taker_all";
        public static final String UNDER_TAKER_SELECTED_KEY =
                "key_under_taker_selected";
        public static final String CAN_SELECT_KEY = "key_can_select";
        public static final String JUST_ONE_KEY = "key_just_one";
        /**
         * goCaseChooseDataActivity writes the KeyAndTag list, the screen title and the node index,
         * which is -1 from its short form.
         */
        public static final String TRANSACTION_CHOOSE_DATA_KEY = "transaction_choose_data";
        public static final String ACTIVITY_TITLE_KEY = "activity_title";
        public static final String NODE_INDEX_KEY = "node_index";
        public static final String DATA_INDEX_KEY = "data_index";

        /**
         * Activity request code
         */
        public static final int REQUEST_CODE_1801 = 1801;
        public static final int REQUEST_CODE_1802 = 1802;
        public static final int REQUEST_CODE_1803 = 1803;
        public static final int REQUEST_CODE_1804 = 1804;
        public static final int REQUEST_CODE_1805 = 1805;
        public static final int REQUEST_CODE_1806 = 1806;
        public static final int REQUEST_CODE_1807 = 1807;

        public Cases() {
            super();
        }

        /**
         * Values of list_type
         */
        public class ListType {
            /**
             * Written under LIST_TYPE_KEY: TYPE_ONE by goNextNodeListActivity, TYPE_TWO by
             * goLimitTurnListActivity, TYPE_THREE by goApplicantListActivity and TYPE_FOUR by
             * goNodeControlListActivity.
             */
            public static final int TYPE_ONE = 1;
            public static final int TYPE_TWO = 2;
            public static final int TYPE_THREE = 3;
            public static final int TYPE_FOUR = 4;
        }

        public class Visits {
            public static final int VISIT_ONE = 1;
            public static final int VISIT_TWO = 2;
        }
    }

    /**
     * Date picker keys and codes. startSelectDateActivity writes SELECT_TYPE_KEY, TIME_TYPE_KEY
     * and the two time bounds, which default to 0L in its short form; these key strings are upper
     * case, unlike most keys in this class.
     */
    public class SelectDate extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int DATE_TYPE_2 = 2;
        public static final int DATE_TYPE_3 = 3;
        public static final int DATE_TYPE_4 = 4;
        public static final int DATE_TYPE_5 = 5;
        public static final int DATE_TYPE_6 = 6;
        public static final int DATE_TYPE_7 = 7;
        public static final int DATE_TYPE_8 = 8;
        public static final int DATE_TYPE_9 = 9;
        public static final String SELECT_TYPE_KEY = "SELECTTYPE";
        public static final String START_TIME_EXTRA_KEY = "STARTTIME";
        public static final String END_TIME_EXTRA_KEY = "ENDTIME";
        public static final int SELECT_MODE_0 = 0;
        public static final int SELECT_MODE_1 = 1;
        public static final int SELECT_MODE_2 = 2;
        public static final int SELECT_MODE_3 = 3;
        public static final int REQUEST_CODE_1003 = 1003;
        public static final int REQUEST_CODE_1010 = 1010;
        public static final int REQUEST_CODE_1012 = 1012;
        public static final String SELECT_DATE_ACTIVITY =
                "cn.oa.android.app.component.selectdate.ui.SelectDate";
        public static final String TIME_TYPE_KEY = "TIMETYPE";
        public static final int TIME_MODE_ZERO = 0;
        public static final int TIME_MODE_ONE = 1;

        public SelectDate() {
            super();
        }
    }

    /**
     * Address picker chain. The province, city and county launchers pass ids as ints and names as
     * strings under the lower-case keys below; the county launcher repeats the province pair so
     * that screen receives the whole path.
     */
    public class Address extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String COUNTY_LIST_ACTIVITY =
                "cn.oa.android.app.component.address.ui.CountyList";
        public static final String REGION_KEY = "REGIONZ";
        public static final String ADDRESS_KEY = "ADDRESS";
        public static final String LOCATION_INFO_KEY = "LOCATIONINFO";
        public static final String POSTAL_CODE_KEY = "POSTALCODE";
        public static final String CITY_NAME_KEY = "cityname";
        public static final String CITY_ID_KEY = "cityid";
        public static final String PROVINCE_ID_KEY = "provinceid";
        public static final String PROVINCE_NAME_KEY = "provincename";
        public static final String COUNTY_NAME_KEY = "countyname";
        /**
         * Boolean written by startAddressActivity from isRequired.
         */
        public static final String IS_REQUIRED_KEY = "isrequired";

        /**
         * Activity request code
         */
        public static final int REQUEST_CODE_1001 = 1001;
        public static final int REQUEST_CODE_1002 = 1002;
        public static final String LATITUDE_KEY = "latitude";
        public static final String LONGITUDE_KEY = "longitude";
        public static final String ADDRESS_ACTIVITY =
                "cn.oa.android.app.component.address.ui.Address";
        public static final String PROVINCE_LIST_ACTIVITY =
                "cn.oa.android.app.component.address.ui.ProvinceList";
        public static final String CITY_LIST_ACTIVITY =
                "cn.oa.android.app.component.address.ui.CityList";

        public Address() {
            super();
        }
    }

    /**
     * goDataSelectionActivity writes IS_TAB_KEY as a String rather than a boolean, and its default
     * list as one string.
     */
    public class SelectDataSource extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int REQUEST_CODE_1008 = 1008;
        public static final String DATA_SOURCE_ACTIVITY =
                "cn.oa.android.app.component.selectdatasource.ui.DataSource";
        public static final String SELECTED_DATASOURCE_INFOS_KEY = "selected_datasource_infos";
        public static final String IS_TAB_KEY = "istab";

        public SelectDataSource() {
            super();
        }
    }

    /**
     * FIELD_INFOS_KEY carries a HashMap of field values for the task, meeting, visit and case
     * create launchers; ITEM_NAME_KEY is written by the category and meeting place pickers.
     */
    public class CreateForm extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int REQUEST_CODE_999 = 999;
        public static final String CREATE_FORM_ACTIVITY =
                "cn.oa.android.app.component.createform.ui.CreateForm";
        public static final String FIELD_INFOS_KEY = "fieldInfos";
        public static final String FORM_TYPE_KEY = "formType";
        public static final String ITEM_NAME_KEY = "itemname";

        public CreateForm() {
            super();
        }
    }

    /**
     * Check-in keys. Every startCheckInActivity form targets CHECK_IN_HOME_ACTIVITY, and the
     * RELATIVE_* and OTHER_PARAMS_KEY keys are also written by the eight-argument
     * goChooseFormActivity.
     */
    public class CheckIn extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CHECK_LOC_INFO_KEY = "CheckLocInfo";
        public static final String IS_FROM_MAIN_KEY = "isFromMain";
        public static final String RULE_JSON_KEY = "rule_json";
        /**
         * Rule coordinates are written as doubles by two startCheckInActivity forms.
         */
        public static final String RULE_LAT_KEY = "rule_lat";
        public static final String RULE_LNG_KEY = "rule_lng";
        public static final String RULE_ERROR_KEY = "rule_error";
        public static final String CHECK_DESC_KEY = "check_desc";
        public static final String CHECK_ATTACHMENT_KEY = "check_attachment";
        /**
         * The form-item startCheckInActivity writes the item detail here as a string.
         */
        public static final String CHECK_ITEM_DETAIL_INFO_KEY = "checkItemDetailInfo_Key";
        public static final String IS_SELECT_RECORD_KEY = "isselectrecord";
        public static final int CHECK_MODE_ZERO = 0;
        public static final int CHECK_MODE_ONE = 1;
        public static final int PHOTO_MODE_ZERO = 0;
        public static final int PHOTO_MODE_ONE = 1;
        public static final int PHOTO_MODE_TWO = 2;
        public static final int CHECK_TYPE_ZERO = 0;
        public static final int CHECK_TYPE_ONE = 1;
        public static final int CHECK_TYPE_TWO = 2;
        public static final String PHOTO_TYPE_KEY = "photo_type";
        public static final String CHECK_TYPE_KEY = "check_type";
        public static final String RELATIVE_MODULE_ID_KEY = "relative_moduleid";
        public static final String RELATIVE_OBJ_ID_KEY = "relative_objid";
        public static final String RELATIVE_FORM_ID_KEY = "relative_formid";
        public static final String OTHER_PARAMS_KEY = "other_params";

        /**
         * Activity request code
         */
        public static final int REQUEST_CODE_998 = 998;
        public static final int REQUEST_CODE_1590 = 1590;
        public static final String CHECK_IN_ACTIVITY =
                "cn.oa.android.app.component.checkin.ui.CheckIn";
        public static final String CHECK_IN_HOME_ACTIVITY =
                "cn.oa.android.app.checkin.ui.Home";
        public static final String CHECK_IN_RECORD_ACTIVITY =
                "cn.oa.android.app.component.checkin.ui.CheckInRecord";
        public static final String CHECK_IN_RECORD_DETAIL_ACTIVITY =
                "cn.oa.android.app.component.checkin.ui.CheckInRecordDetail";
        /**
         * startCheckInRecordDetailActivity stores a LocationInfo under this key next to the
         * CheckLocInfo.
         */
        public static final String LOCATION_INFO_EXTRA_KEY = "LocationInfo";

        public CheckIn() {
            super();
        }
    }

    /**
     * Keys for the transaction screen. OBJ_ID_KEY is "objId" while MODULE_ID_KEY is "moduleid",
     * and keys are case sensitive, so the screen must read with these constants rather than the
     * literals other launchers use.
     */
    public class Transaction extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String FORM_NAME_KEY = "formName";
        public static final String ABSTRACT_TEXT_KEY = "abstractText";
        public static final String REQUIRED_KEY = "required";
        public static final String APPLY_USER_NO_KEY = "applyUserNo";
        public static final String APPLY_DEPARTMENT_ID_KEY =
                "applyDepartmentID";
        public static final String APPLY_POSITION_ID_KEY = "applyPositionID";
        public static final String CASE_ID_KEY = "caseID";
        public static final String CASE_NODE_ID_KEY = "caseNodeID";
        public static final String ACTION_INFO_KEY = "actionInfo";
        public static final String BUTTON_DETAIL_KEY = "buttonDetail";
        public static final String SUBMIT_TYPE_KEY = "submitType";
        public static final String OBJ_TYPE_KEY = "objtype";
        /**
         * Both transaction launchers store a bracketed prefix followed by a title under this key.
         */
        public static final String BACK_TASK_TITLE_KEY = "backTaskTitle";
        public static final String OBJ_ID_KEY = "objId";
        public static final String ATT_KEY = "att";
        /**
         * goApprovalDetail writes the node tag id here together with the case id.
         */
        public static final String NODE_TAG_ID_KEY = "nodetagid";

        /**
         * Activity request code
         */
        public static final int REQUEST_CODE_556 = 556;
        public static final int REQUEST_CODE_557 = 557;
        public static final String TRANSACTION_ACTIVITY_CLASS =
                "cn.oa.android.app.component.process.Transaction";
        public static final String CASES_NODE_LIST_ACTIVITY =
                "cn.oa.android.app.component.process.CasesNodeList";
        /**
         * goTransactionActivity stores the caller's AjaxParams form data under this key.
         */
        public static final String CASES_FORM_DATA_KEY = "cases_form_data";
        public static final String MODULE_ID_KEY = "moduleid";
        public static final String FLOW_ID_KEY = "flowID";
        public static final String FLOW_NAME_KEY = "flowName";
        public static final String FORM_ID_TRANSACTION_KEY = "formID";

        public Transaction() {
            super();
        }
    }

    /**
     * The four private keys are still reachable from goLeaveActivity, because Java lets a
     * top-level class read private members of its nested classes.
     */
    public class Meeting extends cn.oa.android.support.app.util.UIHelper.Base {
        /**
         * Fixed request code of goMeetingCreateActivity.
         */
        public static final int REQUEST_CODE_210 = 210;
        public static final String MEETING_LEAVE_ACTIVITY =
                "cn.oa.android.app.meeting.ui.Leave";
        public static final String MEETING_CREATE_ACTIVITY =
                "cn.oa.android.app.meeting.ui.Create";
        public static final String MEETING_DETAIL_ACTIVITY =
                "cn.oa.android.app.meeting.ui.Detail";
        private static final String CONTENT_KEY = "content";
        private static final String MEETING_ID_KEY = "meetingid";
        private static final String USER_ID_KEY = "userid";
        private static final String CHAIR_USER_KEY = "chairuser";

        public Meeting() {
            super();
        }
    }

    /**
     * REQUEST_CODE_99_TASK is the fixed request code of both task launchers.
     */
    public class Task extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String TASK_CODE_20153007 = "20153007";
        public static final String TASK_CREATE_ACTIVITY =
                "cn.oa.android.app.task.ui.Create";
        public static final String TASK_DETAIL_ACTIVITY =
                "cn.oa.android.app.task.ui.Detail";
        public static final int REQUEST_CODE_99_TASK = 99;
        public static final String PID_KEY = "pid";
        public static final String TASK_CODE_20153010 = "20153010";
        public static final String TASK_CODE_20153011 = "20153011";
        public static final String TASK_CODE_20153006 = "20153006";

        public Task() {
            super();
        }
    }

    /**
     * TEL_RUNING_ACTIVITY and TEL_RUNING_ACTIVITY_ALT are the same action, so pushTeleRuning and
     * pushTeleconFerenceActivity reach the same screen; the list, flag and content keys are
     * private and written only by those two methods.
     */
    public class Tele extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CONFERENCE_ID_KEY = "conferenceid";
        public static final String TEL_RUNING_ACTIVITY =
                "cn.oa.android.app.teleconference.ui.TelRuning";
        public static final String FLOATING_ACTIVITY =
                "cn.oa.android.app.teleconference.api.Floating";
        public static final String TEL_RUNING_ACTIVITY_ALT =
                "cn.oa.android.app.teleconference.ui.TelRuning";
        private static final String LIST_KEY = "list";
        private static final String FLAG_KEY = "flag";
        private static final String CONTENT_KEY = "content";
        public static final String TEL_MEET_ID_KEY = "telmeetid";

        public Tele() {
            super();
        }
    }

    /**
     * goVisitCreateActivity and goVisitDetailActivity open these two actions.
     */
    public class Visit extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String VISIT_PACKAGE = "cn.oa.android.app.visit";
        public static final String VISIT_DETAIL_ACTIVITY =
                "cn.oa.android.app.visit.ui.Detail";
        public static final String VISIT_CREATE_ACTIVITY =
                "cn.oa.android.app.visit.ui.Create";

        public Visit() {
            super();
        }
    }

    public class Visits extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String VISITS_PACKAGE = "cn.oa.android.app.visits";
        public static final String VISITS_HOME_ACTION =
                "cn.oa.android.app.visits.ui.HomeAction";
        public static final String SELECT_CUSTOMER_ACTIVITY =
                "cn.oa.android.app.visits.ui.SelectCustomer";
        public static final String VISITS_DETAIL_ACTIVITY =
                "cn.oa.android.app.visits.ui.Detail";
        public static final String OVERDUE_ACTIVITY =
                "cn.oa.android.app.visits.ui.Overdue";
        public static final String VISITS_RECORD_ACTIVITY =
                "cn.oa.android.app.visits.ui.Record";

        public Visits() {
            super();
        }
    }

    /**
     * CHAT_SESSION_KEY carries the session key string built in pushChatActivity; REQUEST_CODE_131
     * is the fixed code of pushVideoActivity.
     */
    public class Chat extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int REQUEST_CODE_101 = 101;
        public static final int REQUEST_CODE_102 = 102;
        public static final int REQUEST_CODE_131 = 131;
        public static final String CREATE_GROUP_ACTIVITY =
                "cn.oa.android.app.im.ui.CreateGroup";
        public static final String GROUP_ACTIVITY =
                "cn.oa.android.app.im.ui.activity.Group";
        public static final String CHAT_ACTIVITY =
                "cn.oa.android.app.im.ui.Chat";
        public static final String VIDEO_ACTIVITY =
                "cn.oa.android.app.im.ui.activity.video";
        public static final String PLAY_VIDEO_ACTIVITY =
                "cn.oa.android.app.im.ui.activity.playVideo";
        public static final String CHAT_SESSION_KEY = "chat_session_key";
        // request code used when opening the chat page
        public static final int REQUEST_CODE_99_CHAT = 99;

        public Chat() {
            super();
        }
    }

    /**
     * REQUEST_CODE_111 is used when a user name span opens a personal zone, REQUEST_CODE_99 when a
     * reply count span opens a zone detail.
     */
    public class Zone extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String ZONE_ITEM_KEY = "zoneitem";
        public static final String PERSONAL_KEY = "personal";
        public static final String CATEGORY_ID_KEY = "category_id";
        public static final String CATEGORY_NAME_KEY = "category_name";
        public static final String FROM_OTHER_DETAIL_KEY = "fromOtherDetail";
        public static final int REQUEST_CODE_111 = 111;
        public static final int REQUEST_CODE_88 = 88;
        public static final int REQUEST_CODE_99 = 99;
        public static final int REQUEST_CODE_10000 = 10000;
        public static final int REQUEST_CODE_10001 = 10001;
        public static final int REQUEST_CODE_10002 = 10002;
        public static final int REQUEST_CODE_10003 = 10003;
        public static final String ZONE_CREATE_ACTIVITY =
                "cn.oa.android.app.zone.ui.Create";
        public static final String ZONE_DETAIL_ACTIVITY =
                "cn.oa.android.app.zone.ui.Detail";
        public static final String ZONE_PERSONAL_ACTIVITY =
                "cn.oa.android.app.zone.ui.Personal";
        public static final String ZONE_HOME_ACTIVITY =
                "cn.oa.android.app.zone.ui.Home";
        /**
         * Written by the zone launchers: the user id as a long, the level as an int and the parent
         * id as a long.
         */
        public static final String USER_ID_KEY = "userid";
        public static final String LEVEL_KEY = "level";
        public static final String PARENT_ID_KEY = "parentid";

        public Zone() {
            super();
        }
    }

    /**
     * OBJ_TYPE_FACE decides the face path in pushJointSigningSureActivity; any other objType
     * value, OBJ_TYPE_FINGER included, takes the finger path.
     */
    public class JointSignin extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String RADAR_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.Radar";
        public static final String SIGN_FINGER_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.SignFinger";
        public static final String SIGN_FACE_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.SignFace";
        public static final String SIGN_FACE_REG_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.SignFaceReg";
        public static final String SIGN_FACE_VERIFY_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.SignFaceVerify";
        public static final String TEST_UI_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.Testui";
        /**
         * OBJ_KEY carries the caller's tag string; IS_TO_SIGNING_KEY carries a Boolean object that
         * may be null.
         */
        public static final String OBJ_KEY = "objkey";
        public static final String OBJ_TYPE_KEY = "objtype";
        public static final String OBJ_TYPE_FINGER = "objtype_finger";
        public static final String OBJ_TYPE_FACE = "objtype_face";
        public static final String IS_DETECT_KEY = "is_detect";
        public static final String IS_TO_SIGNING_KEY = "is_to_signing";
        public static final String JOINT_SIGNIN_HOME_ACTIVITY =
                "cn.oa.android.app.jointsignin.ui.Home";

        public JointSignin() {
            super();
        }
    }

    public class HandWrite extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String HAND_WRITE_ACTIVITY =
                "cn.oa.android.app.handwrite.ui.Home";

        public HandWrite() {
            super();
        }
    }

    public class EtsBlue extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String ETS_BLUE_ACTIVITY =
                "cn.oa.android.app.etsblue.ui.Home";

        public EtsBlue() {
            super();
        }
    }

    /**
     * startRmbInputActivity writes only the values string under "formitem" for this screen.
     */
    public class RmbInput extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int REQUEST_CODE_1007 = 1007;
        public static final String RMB_INPUT_ACTIVITY =
                "cn.oa.android.app.component.rmbinput.ui.RmbInput";
        public static final String MONEY_DOUBLE_KEY = "MONEY_DOUBLE";
        public static final String MONEY_CURRENCY_KEY = "MONEY_CURRENCY";
        public static final String MONEY_CAPITAL_KEY = "MONEY_CAPITAL";

        public RmbInput() {
            super();
        }
    }

    /**
     * startMultilineEditActivity writes the title and the starting text under these keys.
     */
    public class MultilineEdit extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int REQUEST_CODE_1006 = 1006;
        public static final String MULTILINE_EDIT_ACTIVITY =
                "cn.oa.android.app.component.multilineedit.ui.MultilineEdit";
        public static final String TITLE_KEY = "title";
        public static final String INPUT_TEXT_KEY = "inputtext";

        public MultilineEdit() {
            super();
        }
    }

    /**
     * LOCAL_MODE_KEY with ITEM_RESOURCE_KEY passes a ready ParamInfo list; the shorter
     * startSelectCategoryActivity forms write false and null for them. VIEW_INDEX_KEY and
     * CMPT_ID_KEY are written only by the form that takes a view index.
     */
    public class SelectCategory extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String SELECTED_PARAM_INFOS_KEY = "selected_paramInfos";
        public static final String LOCAL_MODE_KEY = "local_mode";
        public static final String ITEM_RESOURCE_KEY = "item_resource";
        public static final String ITEM_DETAIL_KEY = "item_detail";
        public static final String SHOW_ADD_KEY = "show_add";
        public static final String IS_LEVEL_KEY = "is_level";
        public static final String FORM_SELF_KEY = "formSelf";
        public static final String VIEW_INDEX_KEY = "view_index";
        public static final String CMPT_ID_KEY = "cmptid";
        public static final int REQUEST_CODE_1005 = 1005;
        public static final int REQUEST_CODE_1101 = 1101;
        public static final int REQUEST_CODE_1102 = 1102;
        public static final int REQUEST_CODE_1103 = 1103;
        public static final String SELECT_CATEGORY_ACTIVITY =
                "cn.oa.android.app.component.selectcategory.ui.Category";
        public static final String ADD_CATEGORY_ACTIVITY =
                "cn.oa.android.app.component.selectcategory.ui.AddCategory";
        public static final String PARAM_INFOS_KEY = "paramInfos";

        public SelectCategory() {
            super();
        }
    }

    /**
     * Keys and limits for the member, position and department choosers. Receiving screens should
     * read with these constants rather than typed literals, since each key string must match
     * character for character.
     */
    public class Choose extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final int CHOOSE_CODE_20380000 = 20380000;
        public static final String POSITION_PERMISSION_KEY = "p_position";
        /**
         * Cap used by the colleague-string startChoosePeopleActivity: a parsed member list of this
         * size or more is replaced by null before launch, so 299 members are passed on and 300 are
         * not.
         */
        public static final int MAX_MEMBER_COUNT = 300;
        public static final String DEPARTMENT_PERMISSION_KEY = "p_department";
        public static final String DATA_TYPE_KEY = "dataType";
        public static final String MEMBER_POSITION_PERMISSION_KEY = "p_memberp_position";
        public static final int DATA_TYPE_ZERO = 0;
        public static final String MEMBER_DEPARTMENT_PERMISSION_KEY = "p_memberp_department";
        public static final int DATA_TYPE_ONE = 1;
        public static final String POSITION_DEPARTMENT_PERMISSION_KEY = "p_positionp_department";
        public static final String CHOOSE_HOME_ACTIVITY =
                "cn.oa.android.app.component.choose.ui.Home";
        public static final String MEMBER_POSITION_DEPARTMENT_PERMISSION_KEY =
                "p_memberp_positionp_department";
        public static final String CHOOSE_OUTER_ACTIVITY =
                "cn.oa.android.app.component.choose.ui.Outer";
        public static final String USUAL_GROUP_ACTIVITY =
                "cn.oa.android.app.component.choose.ui.UsualGroup";
        public static final String CREAT_GROUP_ACTIVITY =
                "cn.oa.android.app.component.choose.ui.CreatGroup";
        public static final String CONTACT_ACTIVITY =
                "cn.oa.android.app.component.contact.Contact";
        public static final String SELECT_MEMBER_HOME_ACTIVITY =
                "cn.oa.android.app.component.selectmember.ui.Home";
        public static final String SUBCOLLECTION_ACTIVITY =
                "cn.oa.android.app.component.selectmember.ui.Subcollection";
        public static final String SELECT_MEMBER_CREATE_GROUP_ACTIVITY =
                "cn.oa.android.app.component.selectmember.ui.CreateGroup";
        public static final String DATABASE_KEY = "database_key";
        public static final int REQUEST_CODE_1009 = 1009;
        public static final int REQUEST_CODE_1011 = 1011;
        public static final String SELECT_DEPARTMENT_KEY = "select_department";
        public static final String SELECTED_DEPARTMENT_KEY = "selected_department";
        public static final String SELECT_POSITION_KEY = "select_position";
        public static final String SELECT_MEMBER_KEY = "select_member";
        public static final String SELECT_MEMBER_ID_KEY = "select_member_id";
        public static final String SELECT_DATASOURCE_KEY = "select_datasource";
        public static final String SELECT_CATEGORY_KEY = "select_category";
        public static final String MAX_CAN_SELECTED_KEY = "maxCanSelected";
        public static final String CAN_CHOOSE_SELECTED_KEY =
                "canchooseselected";
        public static final String CANNOT_CHOOSE_STRING_LIST_KEY =
                "cannot_choose_string_list";
        public static final String CANNOT_CHOOSE_MEMBERINFO_LIST_KEY =
                "cannot_choose_memberinfo_list";
        public static final String OUTER_TITLE_KEY = "outertitle";
        public static final String CHOOSE_TYPE_KEY = "chooseTyoe";
        public static final String CUSTOM_DATASOURCE_KEY =
                "custom_datasource";
        public static final String INDEX_KEY = "index";
        public static final String PARTTIME_IDENTITY_KEY =
                "parttime_identity";
        public static final String UNABLE_OPERATE_MEMBER_KEY =
                "unable_operate_member";
        public static final String MYSELF_KEY = "myself";
        public static final String ALL_USER_KEY = "alluser";
        public static final String ALL_USER_FOR_NOW_KEY =
                "alluser_fornow";
        public static final String GROUP_ID_KEY = "groupid";
        public static final String GROUP_NAME_KEY = "group_name";
        /**
         * CHOOSE_MODE_3 is the one mode that makes the subcollection and outer launchers add
         * SELECTED_DEPARTMENT_KEY.
         */
        public static final int CHOOSE_MODE_1 = 1;
        public static final int CHOOSE_MODE_2 = 2;
        public static final int CHOOSE_MODE_3 = 3;
        public static final int CHOOSE_MODE_4 = 4;
        public static final int CHOOSE_MODE_5 = 5;
        public static final int CHOOSE_MODE_6 = 6;
        public static final int CHOOSE_MODE_7 = 7;
        public static final int CHOOSE_MODE_8 = 8;
        public static final int CHOOSE_MODE_9 = 9;
        public static final int REQUEST_CODE_1004 = 1004;
        public static final int REQUEST_CODE_10004 = 10004;
        public static final int REQUEST_CODE_10005 = 10005;
        public static final String PERMISSION_U_KEY = "u";
        public static final int REQUEST_CODE_10006 = 10006;
        public static final String PERMISSION_D_KEY = "d";
        public static final int REQUEST_CODE_10007 = 10007;
        public static final String PERMISSION_P_KEY = "p";
        public static final int CHOOSE_CODE_20381007 = 20381007;
        public static final String CHOOSE_PERMISSION_KEY =
                "choose_permission";
        public static final int CHOOSE_CODE_20381008 = 20381008;
        /**
         * Default permission written when the caller's choosePermission is empty, and the fixed
         * permission of startSelectApplicantActivity.
         */
        public static final String PERMISSION_MEMBER_KEY = "p_member";

        public Choose() {
            super();
        }

        /**
         * FROM_MYSELF_KEY is written by the subcollection, member home and choose home launchers.
         */
        public class SelectRule {
            public static final String SELECT_IND_KEY = "selind";
            public static final String SELECT_DEPT_KEY = "seldept";
            public static final String SELECT_POST_KEY = "selpost";
            public static final String SUPPORT_IND_KEY = "sprtind";
            public static final String OPT_ALL_KEY = "optall";
            public static final String SELECT_ALL_KEY = "selall";
            public static final String IS_ME_KEY = "isme";
            public static final String FROM_MYSELF_KEY = "frommyself";
        }
    }

    /**
     * Attendance list and reason keys. NORMAL_LIST_ACTIVITY serves two launchers, told apart by
     * LIST_TYPE_KEY: TYPE_FOUR for the record list and TYPE_THREE for related forms.
     */
    public class Attendance extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String MARK_DES_KEY = "markdes";
        /**
         * goAttendanceEditReasonActivity writes the attachment string under this key.
         */
        public static final String ATTACHMENT_FILE_KEY =
                "attachement";
        public static final String TARGET_ID_KEY = "targetid";
        public static final String YEAR_KEY = "year";
        public static final String MONTH_KEY = "month";
        public static final String EXP_STATE_KEY = "expstate";
        public static final String TYPE_KEY = "type";
        public static final String NOTIFY_SETTING_ACTIVITY =
                "cn.oa.android.app.attendance.ui.NotifySetting";
        public static final String NORMAL_LIST_ACTIVITY =
                "cn.oa.android.app.attendance.ui.NormalList";
        public static final String EDIT_REASON_ACTIVITY =
                "cn.oa.android.app.attendance.ui.EditReason";
        public static final String ATTENDANCE_DETAIL_ACTIVITY =
                "cn.oa.android.app.attendance.ui.Detail";
        public static final String EXCEPTION_TYPE_KEY =
                "exception_type";
        public static final String LIST_TYPE_KEY = "list_type";
        public static final String HEAD_TIPS_KEY = "head_tips";

        public Attendance() {
            super();
        }

        /**
         * Values of list_type
         */
        public class ListType {
            public static final int TYPE_ONE = 1;
            public static final int TYPE_TWO = 2;
            public static final int TYPE_THREE = 3;
            public static final int TYPE_FOUR = 4;
        }
    }

    /**
     * TOOLKIT_BEAN_KEY carries a ToolkitBean to the zone create and comment reply screens.
     */
    public class Toolkit extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String TOOLKIT_BEAN_KEY = "ToolkitBean";
        public static final int TOOLKIT_TYPE_ZERO = 0;
        public static final int TOOLKIT_TYPE_ONE = 1;
        public static final int TOOLKIT_TYPE_TWO = 2;
        public static final int TOOLKIT_TYPE_THREE = 3;
        public static final int TOOLKIT_TYPE_FOUR = 4;
        public static final int TOOLKIT_TYPE_FIVE = 5;

        public Toolkit() {
            super();
        }
    }

    public class Vote extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String VOTE_CREATE_ACTIVITY =
                "cn.oa.android.app.component.vote.ui.VoteCreate";

        public Vote() {
            super();
        }
    }

    /**
     * ADMINDOCS_HOME_ACTIVITY is private and opened by gotoAdmindocs; DOWNLOAD_PERMISSION_KEY and
     * DOCUMENT_TYPE_SHARE_KEY are the booleans goAttDetailActivity writes.
     */
    public class Admindocs extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String DOCUMENT_TYPE_SHARE_KEY =
                "document_type_share";
        public static final String ADMINDOC_UPLOAD_KEY = "admindoc_upload";
        public static final int REQUEST_CODE_MINUS_ONE = -1;
        private static final String ADMINDOCS_HOME_ACTIVITY =
                "cn.oa.android.app.admindocs.ui.Home";
        public static final int REQUEST_CODE_997 = 997;
        public static final int ADMINDOCS_CODE_20493000 = 20493000;
        public static final int ADMINDOCS_CODE_20493001 = 20493001;
        public static final int ADMINDOCS_CODE_20493100 = 20493100;
        public static final int ADMINDOCS_CODE_20493101 = 20493101;
        public static final String DOWNLOAD_PERMISSION_KEY =
                "doanload_permission";

        public Admindocs() {
            super();
        }
    }

    /**
     * PHOTO_VIEW_QUICK_ACTIVITY is private and opened by pushPhotoPreviewQuickActivity.
     */
    public class Gallery extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CLOUD_GALLERY_ATTIDS_KEY =
                "CloudGallery_attids";
        public static final int GALLERY_MODE_ZERO = 0;
        public static final int GALLERY_MODE_ONE = 1;
        private static final String PHOTO_VIEW_QUICK_ACTIVITY =
                "cn.oa.android.app.component.ui.PhotoViewQuick";

        public Gallery() {
            super();
        }
    }

    /**
     * Plain holder without the Base superclass; _startCapture reads its two actions and
     * BACK_RESULT_KEY.
     */
    public class QRCode {
        public static final String BACK_RESULT_KEY = "back_result";
        public static final String RESULT_KEY = "result";
        public static final String CAPTURE_ACTIVITY =
                "cn.oa.android.app.qrcode.ui.activity.Capture";
        public static final String SIMPLE_CAPTURE_ACTIVITY =
                "cn.oa.android.app.qrcode.ui.activity.SimpleCapture";
    }

    public class ReadStates {
        public static final String MAIN_TO_KEY = "main_to";
        public static final String COPY_TO_KEY = "copy_to";
        public static final String SECRET_TO_KEY = "secret_to";
        public static final String SHARE_TO_KEY = "share_to";
        public static final String JOIN_USER_KEY = "join_user";
        public static final String ACCEPT_USER_KEY = "accept_user";
        public static final String ALL_USERS_KEY = "all_users";
        public static final String READ_USERS_KEY = "read_users";
        public static final String UNREAD_USERS_KEY = "unread_users";
        public static final String PRINCIPAL_USER_KEY = "principal_user";
        public static final String ALL_MODE_KEY = "all_mode";
        public static final String MEETING_USERS_KEY = "meeting_users";
        public static final String MEETING_USERS_READ_KEY = "meeting_users_read";
        public static final String MEETING_USERS_UN_READ_KEY = "meeting_users_un_read";
        public static final String MEETING_USERS_UN_SIGN_KEY = "meeting_users_un_sign";
        public static final String MEETING_USERS_SIGN_KEY = "meeting_users_sign";
        public static final String TELE_USERS_KEY = "tele_users";
        public static final String READ_TYPE_KEY = "read_type";
    }

    public class Alarm extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String ALARM_TIME_KEY = "alarmtime";
        public static final int REQUEST_CODE_1100 = 1100;
        public static final String MINUTE_KEY = "minute";
        public static final String HOUR_KEY = "hour";
        public static final String DAY_KEY = "day";
        public static final String TIME_MODE_KEY = "timemode";
        public static final String VALUE_KEY = "value";
        public static final String IS_DEF_KEY = "isdef";

        public Alarm() {
            super();
        }
    }

    /**
     * MODULE_ID_COMMENT_KEY and OBJ_ID_COMMENT_KEY are the lower-case "moduleid" and "objid" that
     * every comment launcher writes, distinct from the outer camel-case MODULE_ID_KEY and
     * OBJ_ID_KEY.
     */
    public class Comment extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CAN_COMMENT_KEY = "canComment";
        public static final String IS_PUBLIC_KEY = "isPublic";
        public static final String IS_FIRST_KEY = "isFirst";
        public static final String CAN_VIEW_USERS_ID_KEY = "canViewUsersID";
        public static final String CHILD_COMMENT_LIST_KEY = "ChildCommentList";
        public static final String PARENT_COMMENT_INFO_KEY = "ParentCommentInfo";
        public static final String SELECT_IMG_TYPE_KEY = "selectimgType";
        public static final String CAN_VIEW_INPUT_KEY = "can_view_input";
        public static final String MODULE_ID_COMMENT_KEY = "moduleid";
        public static final String OBJ_ID_COMMENT_KEY = "objid";
        public static final String TOTAL_KEY = "total";
        public static final String LAST_COMMENT_ID_KEY = "lastcommentid";
        public static final String SYNC_TIME_KEY = "synctime";
        public static final String PARENT_ID_COMMENT_KEY = "parentid";
        public static final String OWNER_ID_KEY = "ownerid";
        /**
         * Opened by the startCommentListActivity family, startCommentReplyActivity and
         * startCommentDetailActivity.
         */
        public static final String COMMENT_LIST_ACTIVITY =
                "cn.oa.android.app.component.comment.ui.CommentList";
        public static final String COMMENT_REPLY_ACTIVITY =
                "cn.oa.android.app.component.comment.ui.CommentReply";
        public static final String SINGLE_COMMENT_DETAIL_ACTIVITY =
                "cn.oa.android.app.component.comment.ui.SingleCommentDetail";
        public static final String COMMENT_REPLY_ACTION = "comment_reply";
        public static final String COMMENT_DELETE_ACTION =
                "comment_delete";
        public static final String COMMENT_UPDATE_ACTION =
                "comment_update";
        public static final String IS_PARENT_KEY = "isParent";

        public Comment() {
            super();
        }
    }

    /**
     * launchMiniHome writes the three keys below.
     */
    public class Mini extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String APP_ID_KEY = "app_id";
        public static final String USER_ID_KEY = "user_id";
        public static final String APP_PATH_KEY = "app_path";
        public static final String MINI_HOME_ACTIVITY =
                "cn.oa.android.app.mini.ui.Home";

        public Mini() {
            super();
        }
    }

    /**
     * Extends AR, so AR's two actions are also reachable through Room; declaring Room before AR in
     * the file is legal in Java.
     */
    public class Room extends AR {
        public static final String USER_ID_KEY = "user_id";
        public static final String USER_NAME_KEY = "user_name";
        public static final String USER_AVATAR_KEY = "user_avatar";
        public static final String OPEN_CAMERA_KEY = "open_camera";
        public static final String OPEN_AUDIO_KEY = "open_audio";
        public static final String AUDIO_QUALITY_KEY = "audio_quality";
        public static final String VIDEO_QUALITY_KEY = "video_quality";
        public static final String IS_CREATE_ROOM_KEY = "is_create_room";
        public static final String ROOM_MAIN_ACTIVITY =
                "cn.oa.android.app.ar.ui.room.activity.RoomMain";
        public static final String ROOM_HOME_ACTIVITY =
                "cn.oa.android.app.ar.ui.room.activity.RoomHome";
        public static final String ROOM_ID_KEY = "room_id";
        public static final String SPEECH_MODE_KEY = "speech_mode";

        public Room() {
            super();
        }
    }

    /**
     * Actions for the license check screen opened by openExpertActivity and the liveness screen
     * opened by openMotionLivenessActivity.
     */
    public class AR extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String CHECK_LICENSE_ACTIVITY =
                "cn.oa.android.app.ar.ui.mobile.activity.CheckLicense";
        public static final String MOTION_LIVENESS_ACTIVITY =
                "com.sensetime.liveness.motion.MotionLiveness";

        public AR() {
            super();
        }
    }

    public class Login extends cn.oa.android.support.app.util.UIHelper.Base {
        public static final String LOGIN_ACTIVITY =
                "cn.oa.android.app.component.Login";
        public static final String GOTO_KEY = "goto";
        public static final String NOTE_KEY = "note";
        public static final String USER_ID_KEY = "userid";
        public static final String ENT_ID_KEY = "entid";
        public static final String FROM_LOGIN_KEY = "fromlogin";

        public Login() {
            super();
        }
    }

    /**
     * Dials at once through ACTION_CALL, which the platform allows only with CALL_PHONE granted;
     * this private method is reached only through CallPhone, which checks that first. NEW_TASK
     * lets a non-activity Context start the call screen. The number is concatenated as given, so a
     * null mobile becomes the text null after the scheme.
     */
    private static void _callPhone(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + mobile));
        UIHelper.startActivity(context, intent);
    }

    /**
     * Calls at once when no runtime request is needed or the permission is already held; otherwise
     * asks for it and calls from OnAllowed. Only OnAllowed is overridden, so a denial gets no
     * handling here beyond the listener base class's own.
     */
    public static void CallPhone(final Context context, final String mobile){
        String[] REQUEST_PHONE_PERMISSION = {"android.permission.CALL_PHONE"};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(context, REQUEST_PHONE_PERMISSION)) {
            _callPhone(context, mobile);
        }else{
            PermissionUtil.requestPermissions(context, new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> permissions) {
                    Log.d(LOG_TAG, "OnAllowed data at:" + JSONUtils.toJson(permissions));
                    _callPhone(context, mobile);
                }
            }, REQUEST_PHONE_PERMISSION);
        }
    }

    /**
     * Picks the simple or full scanner action, tells it through BACK_RESULT_KEY whether to return
     * the scan result, and starts it for a result with requestCode. It runs after the camera
     * check, or from index 2 of the debug sheet in goQRCodeActivity.
     */
    private static void _startCapture(Activity activity, boolean simpleCaptureActivity, boolean backResult, int requestCode) {
        String captureActivityName = simpleCaptureActivity ? UIHelper.QRCode.SIMPLE_CAPTURE_ACTIVITY : UIHelper.QRCode.CAPTURE_ACTIVITY;
        Intent scanIntent = UIHelper.getIntent(captureActivityName);
        scanIntent.putExtra(UIHelper.QRCode.BACK_RESULT_KEY, backResult);
        UIHelper.startActivityForResult(activity, scanIntent, requestCode);
    }

    /**
     * Starts face registration with the id, object type and isToSigning; a Boolean argument
     * matches putExtra(String, Serializable) before unboxing is tried, so it is stored as a
     * Serializable and a null stays null.
     */
    private static void _pushJointSigningFaceRegisterActivity(Activity activity, String id, String objType, Boolean isToSigning) {
        Intent intent = UIHelper.getIntent(JointSignin.SIGN_FACE_REG_ACTIVITY);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(JointSignin.OBJ_TYPE_KEY, objType);
        intent.putExtra(JointSignin.IS_TO_SIGNING_KEY, isToSigning);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Opens the liveness screen for a result; the screen reads its two settings under the literal
     * keys below, with both values fixed here.
     */
    private static void _openMotionLivenessActivity(Activity activity, int requestCode) {

        // liveness detection
        Intent intent = UIHelper.getIntent(AR.MOTION_LIVENESS_ACTIVITY);

        intent.putExtra("extra_difficulty", 1);
        intent.putExtra("extra_voice", true);

        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * Needs the camera and both storage permissions; opens at once when none must be asked for or
     * all are held, otherwise from OnAllowed after the request.
     */
    public static void openMotionLivenessActivity(final Activity activity, final int requestCode) {
        final String[] REQUEST_OPEN_MOTION_LIVENESS_ACTIVITY_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(activity, REQUEST_OPEN_MOTION_LIVENESS_ACTIVITY_PERMISSIONS)) {
            _openMotionLivenessActivity(activity, requestCode);
            return;
        }
        PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void OnAllowed(List<String> permissions) {
                Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
                _openMotionLivenessActivity(activity, requestCode);
            }
        }, REQUEST_OPEN_MOTION_LIVENESS_ACTIVITY_PERMISSIONS);
    }

    /**
     * Builds the text of a reply with a clickable user name and reply count.
     */
    public static SpannableStringBuilder getCommentClickableSpannableString(final Activity activity, ZoneItemInfo items, int index) {
        // Builds one reply line of a zone item from the child at index: user name, content and
        // reply count. A null or empty child list gives an empty builder; a non-empty list still
        // needs index below its size, or get throws IndexOutOfBoundsException.
        if (items.getChildlist() != null && items.getChildlist().size() > 0) {
            int totalCount = 0;
            totalCount = items.getChildlist().get(index).getChildcount();
            String countComment = "";
            // Example: a childcount of 3 yields a parenthesised suffix holding 3, which later gets
            // its own span; 0 or less leaves countComment empty, so no count span is set.
            if (totalCount > 0) {
                countComment = "(" + totalCount + "条回复)";
            }
            // Html.fromHtml turns the joined name, content and suffix into plain text with tags
            // removed and entities decoded, and toString drops any spans it made. The spans set
            // below use offsets found in message, so they line up with the builder only while
            // Text2Expression keeps characters at the same positions.
            String message = Html.fromHtml(items.getChildlist().get(index).getUsername() + ": " + items.getChildlist().get(index).getContent() + countComment).toString();
            SpannableStringBuilder string = ExpressionData.Text2Expression(activity, message, false);
            String name = items.getChildlist().get(index).getUsername();
            final long userId = items.getChildlist().get(index).getUserid();
            // The name is found at its first occurrence, which is the start because message begins
            // with it. If Html.fromHtml changed the name, indexOf gives -1 and no name span is set.
            int nameStart = message.indexOf(name);
            if (nameStart >= 0) {
                string.setSpan(getUserClickableSpan(activity, name, userId), nameStart, nameStart + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(countComment)) {
                // The count span goes over the first occurrence of the suffix text in message.
                string.setSpan(getReplyCountClickableSpan(activity, countComment, items.getChildlist().get(index)), message.indexOf(countComment), message.indexOf(countComment) + countComment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return string;
        }
        return new SpannableStringBuilder();
    }

    /**
     * Makes every praising member's name in the text clickable.
     */
    public static SpannableStringBuilder getPraiseClickableSpannableString(final Activity activity, final String oldMsg, ArrayList<MemberInfo> kardIds) {
        // Each member's profname is found with indexOf in oldMsg and spanned there, so every name
        // must occur in oldMsg: a missing one gives -1 and setSpan then throws. Two members with
        // the same name both get a span over its first occurrence. An empty kardIds list returns
        // the text with no spans.
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(oldMsg);
        for (MemberInfo item : kardIds) {
            final String name = item.getProfname();
            final long userId = item.getUserid();
            mSpannable.setSpan(getUserClickableSpan(activity, name, userId), oldMsg.indexOf(name), oldMsg.indexOf(name) + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannable;
    }

    /**
     * Span that opens the user's personal zone page.
     */
    public static NoLineClickableSpan getUserClickableSpan(final Activity activity, final String text, final long userId) {
        // Span drawn with the two colour resources passed to NoLineClickableSpan; a click opens
        // the user's personal zone through the short pushZonePersonalActivity, which sends empty
        // category name and id, under Zone.REQUEST_CODE_111.
        return new NoLineClickableSpan(activity, R.color.transparent, R.color.bg_black20tran) {

            @Override
            public void onClick(View widget) {
                UIHelper.pushZonePersonalActivity(activity, userId, Zone.REQUEST_CODE_111);
            }
        };
    }

    /**
     * Span that opens the zone detail page.
     */
    public static NoLineClickableSpan getReplyCountClickableSpan(final Activity activity, final String text, final ZoneItemInfo items) {
        // A click opens the zone detail screen for the child item captured when the span was made,
        // under Zone.REQUEST_CODE_99.
        return new NoLineClickableSpan(activity, R.color.transparent, R.color.bg_black20tran) {

            @Override
            public void onClick(View widget) {
                UIHelper.pushZoneDetailActivity(activity, items, Zone.REQUEST_CODE_99);
            }
        };
    }

    /**
     * Builds an implicit intent whose action is action followed by "Action", or, with withPackage,
     * the app package name, a dot, action and "Action". Example: action Foo gives FooAction; with
     * package p.q it gives p.q.FooAction, overwriting the first setAction. Adding CATEGORY_DEFAULT
     * means only filters that declare that category can match.
     */
    public static Intent getIntent(String action, boolean withPackage) {
        String packageName = withPackage ? UIHelper.getPackageName() : "";
        Intent intent = new Intent();
        intent.setAction(String.format("%sAction", action));
        if (withPackage) {
            intent.setAction(String.format("%s.%sAction", packageName, action));
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Builds the detail intent a notification opens. The int code widens to long,
     * AppModule.ModuleCode.valueOf maps it to a module, and that module's package name plus
     * DETAIL_ACTIVITY_SUFFIX becomes the action. The ids go in as longs under the lower-case keys,
     * content as raw data, and fromdraft gets the same non-draft marker goMeetingDetailActivity
     * writes.
     */
    public static Intent getNotificationIntent(int moduleCode, long tag, String content) {
        long moduleId = moduleCode;
        String detailClassName = AppModule.ModuleCode.valueOf(moduleId).packageName() + DETAIL_ACTIVITY_SUFFIX;
        Bundle bundle = new Bundle();
        bundle.putLong("objid", tag);
        bundle.putLong("moduleid", moduleId);
        bundle.putString("objid_data", content);
        bundle.putString("fromdraft", "notIsFromdraft");
        Intent intent = getIntent(detailClassName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Asks for the permission groups in the comma separated list and reports "100" when granted.
     */
    public static void getPermissions(final Activity activity, String groups, final HttpCallBack callBack) {
        // groups is split on commas with no trimming and matched case-insensitively against four
        // names. Example: "storage,camera" collects both storage permissions and CAMERA, and
        // message ends as the camera text because each match overwrites it; "storage, camera"
        // leaves " CAMERA" unmatched. Unknown names add nothing, and a null groups throws on
        // split.
        final List<String> permissionList = new ArrayList<>();
        String[] groupArray = groups.split(",");
        String message = "";
        for (String group : groupArray) {
            if (group.toUpperCase().equals("STORAGE")) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                message = activity.getResources().getString(R.string.oa_message_permission_store);
            }
            if (group.toUpperCase().equals("CAMERA")) {
                permissionList.add(Manifest.permission.CAMERA);
                message = activity.getResources().getString(R.string.oa_message_permission_takephoto_only2);
            }
            if (group.toUpperCase().equals("CALL")) {
                permissionList.add(Manifest.permission.CALL_PHONE);
                message = activity.getResources().getString(R.string.oa_message_permission_callphone);
            }
            if (group.toUpperCase().equals("LOCATION")) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                message = activity.getResources().getString(R.string.oa_message_permission_locaton);
            }
        }
        // The held check uses the application context, and activity must be an ActivityBase or the
        // cast throws ClassCastException. When asking is needed, the agree button requests the
        // collected permissions, then reports "100" to onSuccess if they are granted or "99"
        // through onFailure if denied.
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(AppContextBase.getInstance(),
                permissionList.toArray(new String[permissionList.size()]))) {
            ((ActivityBase) activity).showDialog(activity.getResources().getString(R.string.oa_permission_tips), message,
                    activity.getResources().getString(R.string.oa_agree), activity.getResources().getString(R.string.oa_disagree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.PermissionListener listener = new PermissionUtil.PermissionListener() {
                                @Override
                                public void OnAllowed(List<String> permissions) {
                                    if (callBack != null) {
                                        callBack.onSuccess("100");
                                    }
                                }

                                @Override
                                public void OnDenied(List<String> permissions) {
                                    // Lets the listener base class run its own denial handling
                                    // before the failure code is reported.
                                    super.OnDenied(permissions);
                                    if (callBack != null) {
                                        callBack.onFailure(new Throwable("99"));
                                    }
                                }
                            };
                            PermissionUtil.requestPermissions(activity, listener,
                                    permissionList.toArray(new String[permissionList.size()]));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack != null) {
                                // Disagree is reported like a denial, as "99".
                                callBack.onFailure(new Throwable("99"));
                            }
                        }
                    });
            // The result now comes only from the dialog. The disagree button reports a denial to
            // callBack.
            return;
        }
        // Reached when no runtime request is needed or every collected permission is already held,
        // so success is reported at once with the same "100" code.
        if (callBack != null) {
            callBack.onSuccess("100");
        }
    }

    /**
     * Opens the zone home for the object, with both ids as longs under the lower-case keys.
     */
    public static void pushZoneActivity(Activity activity, long moduleId, long objId) {
        Intent intent = UIHelper.getIntent(Zone.ZONE_HOME_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Zone create screen opened for a result; level and parentId go under Zone.LEVEL_KEY and
     * Zone.PARENT_ID_KEY, and the ToolkitBean under Toolkit.TOOLKIT_BEAN_KEY.
     */
    public static void pushZoneCreateActivity(Activity activity, long moduleId, long objId, int level,
                                              long parentId, ToolkitBean toolkitBean, int requestCode) {
        Intent intent = UIHelper.getIntent(Zone.ZONE_CREATE_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra(Zone.LEVEL_KEY, level);
        intent.putExtra(Zone.PARENT_ID_KEY, parentId);
        intent.putExtra(Toolkit.TOOLKIT_BEAN_KEY, toolkitBean);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushZoneDetailActivity(Activity activity, ZoneItemInfo item,
                                              int requestCode) {
        Intent intent = UIHelper.getIntent(Zone.ZONE_DETAIL_ACTIVITY);
        intent.putExtra(Zone.ZONE_ITEM_KEY, item);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * Category name and id travel as strings; the short overload below sends both as empty
     * strings.
     */
    public static void pushZonePersonalActivity(Activity activity, long userID, String categoryName, String categoryId, int requestCode) {
        Intent intent = UIHelper.getIntent(Zone.ZONE_PERSONAL_ACTIVITY);
        intent.putExtra(Zone.USER_ID_KEY, userID);
        intent.putExtra(Zone.CATEGORY_ID_KEY, categoryId);
        intent.putExtra(Zone.CATEGORY_NAME_KEY, categoryName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushZonePersonalActivity(Activity activity, long userID, int requestCode) {
        UIHelper.pushZonePersonalActivity(activity, userID, "", "", requestCode);
    }

    /**
     * Default attachment detail entry: download permission is true, and the next overload adds
     * documentTypeShare false.
     */
    public static void goAttDetailActivity(Activity activity, AttachmentInfo item,
                                           long moduleId, long objId, int requestCode) {
        goAttDetailActivity(activity, item, moduleId, objId, true, requestCode);
    }

    /**
     * Unlike most launchers here, moduleid and objid are written as strings, so the joint signing
     * home must read them as strings.
     */
    public static void pushJointSigningActivity(Activity activity, String moduleId, String objId,
                                                String tag) {
        Intent intent = UIHelper.getIntent(JointSignin.JOINT_SIGNIN_HOME_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra(JointSignin.OBJ_KEY, tag);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushJointSigningRadarActivity(Activity activity, String id) {
        Intent intent = UIHelper.getIntent(JointSignin.RADAR_ACTIVITY);
        intent.putExtra(ID_KEY, id);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Uses startActivity instead of pushActivity, unlike the other joint signing launchers.
     */
    public static void pushJointSigningTestUI(Activity activity, String id) {
        Intent intent = UIHelper.getIntent(JointSignin.TEST_UI_ACTIVITY);
        intent.putExtra(ID_KEY, id);
        UIHelper.startActivity(activity, intent);
    }

    /**
     * Face objects go to the face route, which may end at face verification; every other objType
     * opens the finger screen through popActivity rather than pushActivity.
     */
    public static void pushJointSigningSureActivity(Activity activity, String id, String objType) {
        if (JointSignin.OBJ_TYPE_FACE.equals(objType)) {
            pushJointSigningSureByFaceActivity(activity, id, objType);
        } else {
            Intent intent = UIHelper.getIntent(JointSignin.SIGN_FINGER_ACTIVITY);
            intent.putExtra(ID_KEY, id);
            intent.putExtra(JointSignin.OBJ_TYPE_KEY, objType);
            UIHelper.popActivity(activity, intent);
        }
    }

    public static void pushJointSigningFaceVerifyActivity(Activity activity, String id, String objType) {
        Intent intent = UIHelper.getIntent(JointSignin.SIGN_FACE_VERIFY_ACTIVITY);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(JointSignin.OBJ_TYPE_KEY, objType);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Reads the stored user feature info; with none saved or an empty face id the user is sent to
     * face verification, otherwise straight to the face signing screen.
     */
    public static void pushJointSigningSureByFaceActivity(Activity activity, String id, String objType) {
        UserFeatureInfo userFeatureInfo = SharedPreferencesUtils.getUserFeatureInfo(activity);
        if (userFeatureInfo == null || cn.oa.android.lib.util.StringUtil.isEmpty(userFeatureInfo.getFaceid())) {
            pushJointSigningFaceVerifyActivity(activity, id, objType);
        } else {
            Intent intent = UIHelper.getIntent(JointSignin.SIGN_FACE_ACTIVITY);
            intent.putExtra(ID_KEY, id);
            intent.putExtra(JointSignin.OBJ_TYPE_KEY, objType);
            UIHelper.pushActivity(activity, intent);
        }
    }

    /**
     * Registration that continues to signing: isToSigning defaults to true.
     */
    public static void pushJointSigningFaceRegisterActivity(final Activity activity, final String id, final String objType) {
        pushJointSigningFaceRegisterActivity(activity, id, objType, true);
    }

    /**
     * Camera-gated form of the registration launcher; it opens at once when no request is needed
     * or the camera is held, otherwise from OnAllowed.
     */
    public static void pushJointSigningFaceRegisterActivity(final Activity activity, final String id, final String objType, final Boolean isToSigning) {
        final String[] REQUEST_OPEN_JOINT_SIGNING_FACE_REGISTER_ACTIVITY_PERMISSIONS = {Manifest.permission.CAMERA};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(activity, REQUEST_OPEN_JOINT_SIGNING_FACE_REGISTER_ACTIVITY_PERMISSIONS)) {
            _pushJointSigningFaceRegisterActivity(activity, id, objType, isToSigning);
            return;
        }
        PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void OnAllowed(List<String> permissions) {
                Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
                _pushJointSigningFaceRegisterActivity(activity, id, objType, isToSigning);
            }
        }, REQUEST_OPEN_JOINT_SIGNING_FACE_REGISTER_ACTIVITY_PERMISSIONS);
    }

    /**
     * Usual-group editor given a MemberInfo list under SELECT_MEMBER_KEY;
     * startCreateUsualGroupActivity below writes the same key as a String to a different screen,
     * so each screen must read the type its launcher wrote.
     */
    public static void pushCreateUsualGroupActivity(Activity activity, long moduleId, long objId,
                                                    long groupId, ArrayList<MemberInfo> selectMember,
                                                    String groupName, int requestCode) {
        Intent intent = UIHelper.getIntent(Choose.CREAT_GROUP_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra(Choose.GROUP_ID_KEY, groupId);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMember);
        intent.putExtra(Choose.GROUP_NAME_KEY, groupName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCreateUsualGroupActivity(Activity activity, long moduleId, long objId,
                                                     long groupId, String selectMember,
                                                     String groupName, int requestCode) {
        Intent intent = UIHelper.getIntent(Choose.SELECT_MEMBER_CREATE_GROUP_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra(Choose.GROUP_ID_KEY, groupId);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMember);
        intent.putExtra(Choose.GROUP_NAME_KEY, groupName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * defaultList goes under the literal "default_list" and formItem under "formitem", the same
     * literals many pickers in this class use.
     */
    public static void pushUsualGroupActivity(Activity activity, ArrayList<String> defaultList,
                                              String formItem, int maxCanSelected, int requestCode) {
        Intent intent = UIHelper.getIntent(Choose.USUAL_GROUP_ACTIVITY);
        intent.putExtra("default_list", defaultList);
        intent.putExtra("formitem", formItem);
        intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * The intent is built once before the storage check and captured by the listener, so the
     * deferred start opens the same intent.
     */
    public static void pushHandWriteActivity(final Activity activity, final int requestCode) {
        final Intent intent = UIHelper.getIntent(HandWrite.HAND_WRITE_ACTIVITY);
        final String[] REQUEST_PUSH_HAND_WRITE_ACTIVITY_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(activity, REQUEST_PUSH_HAND_WRITE_ACTIVITY_PERMISSIONS)) {
            UIHelper.pushActivityForResult(activity, intent, requestCode);
            return;
        }
        PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void OnAllowed(List<String> permissions) {
                UIHelper.pushActivityForResult(activity, intent, requestCode);
            }
        }, REQUEST_PUSH_HAND_WRITE_ACTIVITY_PERMISSIONS);
    }

    /**
     * Opens the EtsBlue screen directly, with no permission check.
     */
    public static void pushEstBlueActivity(final Activity activity, final int requestCode) {
        final Intent intent = UIHelper.getIntent(EtsBlue.ETS_BLUE_ACTIVITY);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushSignActivity(final Activity activity, final int requestCode) {
        final String[] REQUEST_PUSH_SIGN_ACTIVITY_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(activity, REQUEST_PUSH_SIGN_ACTIVITY_PERMISSIONS)) {
            // Calls the superclass method by its full name because this class declares
            // pushSignActivity with the same parameters; writing UIHelper.pushSignActivity here
            // would call this method again and recurse without end.
            cn.oa.android.support.app.util.UIHelper.pushSignActivity(activity, requestCode);
            return;
        }
        PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void OnAllowed(List<String> permissions) {
                cn.oa.android.support.app.util.UIHelper.pushSignActivity(activity, requestCode);
            }
        }, REQUEST_PUSH_SIGN_ACTIVITY_PERMISSIONS);
    }

    /**
     * Own sign screen with a title, gated on both storage permissions like pushSignActivity.
     */
    public static void goSignActivity(final Activity activity, String title, final int requestCode) {
        final Intent intent = UIHelper.getIntent(SIGN_ACTIVITY);
        intent.putExtra("title", title);
        final String[] REQUEST_GO_SIGN_ACTIVITY_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionUtil.shouldAskPermissions()
                || PermissionUtil.hasPermissions(activity, REQUEST_GO_SIGN_ACTIVITY_PERMISSIONS)) {
            UIHelper.pushActivityForResult(activity, intent, requestCode);
            return;
        }
        PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void OnAllowed(List<String> permissions) {
                UIHelper.pushActivityForResult(activity, intent, requestCode);
            }
        }, REQUEST_GO_SIGN_ACTIVITY_PERMISSIONS);
    }

    public static void goCameraActivity(final Activity activity, final String path, final int requestCode) {
        // Storage comes first: without external storage a toast is shown and no permission is
        // asked for. With storage present the camera, storage write and phone-state permissions
        // must be held, or are requested and the camera opens from OnAllowed.
        if (!ExternalStorageUtil.isSdcardExists()) {
            showToast(activity, activity.getString(R.string.oa_no_sdcard));
            return;
        } else {
            final String[] REQUEST_CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            if (PermissionUtil.shouldAskPermissions()
                    && !PermissionUtil.hasPermissions(activity, REQUEST_CAMERA_PERMISSIONS)) {
                PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
                    @Override
                    public void OnAllowed(List<String> permissions) {
                        Log.d("OnPhotoClickListener", "OnAllowed data at:" + JSONUtils.toJson(permissions));
                        UIHelper.popCameraActivity(activity, path, requestCode);
                    }
                }, REQUEST_CAMERA_PERMISSIONS);
                return;
            }
        }
        // Reached when storage exists and no permission request is needed.
        UIHelper.popCameraActivity(activity, path, requestCode);
    }

    /**
     * Opens video capture through popActivityForResult with the fixed Chat.REQUEST_CODE_131.
     */
    public static void pushVideoActivity(Activity activity) {
        Intent intent = UIHelper.getIntent(Chat.VIDEO_ACTIVITY);
        UIHelper.popActivityForResult(activity, intent, Chat.REQUEST_CODE_131);
    }

    public static void pushPhotoPreviewQuickActivity(
            Activity activity, ArrayList<String> filePathList,
            Boolean canShowSelect, ArrayList<String> originImageUrlFilePathList,
            int clickPosition, String formItem, boolean showTitleBar, boolean showBottomBar) {
        // Preview extras use literal keys: "filelist" holds the shown paths, "default_list" the
        // originals, "position" the starting index, and the two "need_" keys receive showTitleBar
        // and showBottomBar.
        Intent intent = UIHelper.getIntent(Gallery.PHOTO_VIEW_QUICK_ACTIVITY);
        intent.putStringArrayListExtra("filelist", filePathList);
        intent.putExtra("canselect", canShowSelect);
        intent.putExtra("position", clickPosition);
        intent.putStringArrayListExtra("default_list", originImageUrlFilePathList);
        intent.putExtra("formitem", formItem);
        intent.putExtra("need_title", showTitleBar);
        intent.putExtra("need_bottom", showBottomBar);
        UIHelper.startActivity(activity, intent);
        // overridePendingTransition(0, 0) right after the start suppresses the window animation
        // for this transition; called later it would not affect this start.
        activity.overridePendingTransition(0, 0);
    }

    public static void goLocGalleryActivity(Activity activity, boolean showCamera, int maxSelectCount,
                                            int selectCountMode, ArrayList<String> defaultList, int requestCode) {
        // Targets MultiImageSelectorActivity by class rather than by action, and starts it with
        // the platform's startActivityForResult instead of the inherited helpers. default_list is
        // added only when it holds at least one path, so null and empty both leave it out.
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", selectCountMode);
        if (defaultList != null && defaultList.size() > 0) {
            intent.putExtra("default_list", defaultList);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pushFlowDetailActivity(Activity activity, CaseFlowInfo.ProcessInfo processInfo) {
        Intent intent = UIHelper.getIntent(FLOW_DETAIL_ACTIVITY);
        intent.putExtra(FLOW_INFO_KEY, processInfo);
        UIHelper.startActivity(activity, intent);
    }

    /**
     * Office preview reuses the web view screen with the download address under URL_KEY, without
     * the cookies, title bar and X5 extras that pushWebViewActivity writes.
     */
    public static void pushOfficePreviewActivity(Activity activity, String downloadUrl) {
        Intent intent = UIHelper.getIntent(WEB_VIEW_ACTIVITY);
        intent.putExtra(URL_KEY, downloadUrl);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Short form: delegates with an empty default value.
     */
    public static void goCrmCreateActivity(Activity activity, long moduleId, String reqUrl,
                                           String reqData, long objId, long dataformId,
                                           int requestCode) {
        goCrmCreateActivity(activity, moduleId, reqUrl, reqData, objId, dataformId, "", requestCode);
    }

    public static void goCrmCreateActivity(Activity activity, long moduleId, String reqUrl,
                                           String reqData, long objId, long dataformId,
                                           String defaultValue, int requestCode) {
        // Request URL, data and dataform id go under the CRM create keys, the two ids under the
        // lower-case literals.
        Intent intent = UIHelper.getIntent(CRM.CRM_CREATE_ACTIVITY);
        intent.putExtra(CRM.CRM_REQ_URL_KEY, reqUrl);
        intent.putExtra(CRM.CRM_REQ_DATA_KEY, reqData);
        intent.putExtra(CRM.CRM_DATAFORM_ID_KEY, dataformId);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CRM.DEFAULT_VALUE_KEY, defaultValue);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * Custom data source ids and the choose type go under Choose keys; started with the plain
     * pushActivity, so no result comes back.
     */
    public static void goGeneralList(final Activity activity,
                                     ArrayList<Long> customDatasource, final String chooseType) {
        Intent intent = UIHelper.getIntent(CRM.GENERAL_UDP_LIST_ACTIVITY);
        intent.putExtra(Choose.CUSTOM_DATASOURCE_KEY, customDatasource);
        intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
        pushActivity(activity, intent);
    }

    public static void goCrmListActivity(Activity activity,
                                         CrmLayoutInfo.DetailData.Related.RelatedFormData formData,
                                         int requestCode) {
        // Uses startActivityForResult rather than pushActivityForResult for the CRM list.
        Intent intent = UIHelper.getIntent(CRM.CRM_LIST_ACTIVITY);
        intent.putExtra(CRM.FORM_DATA_KEY, formData);
        UIHelper.startActivityForResult(activity, intent, requestCode);
    }

    public static void goCrmHomeActivity(Activity activity, String reqUrl,
                                         String reqData, int requestCode) {
        // Home by request: module id 0L, not from a group, empty title and null tab bar.
        goCrmHomeActivity(activity, 0L, false, "", null, reqUrl, reqData, requestCode);
    }

    public static void goCrmHomeActivity(Activity activity, long moduleId,
                                         int requestCode) {
        // Home by module: empty title, URL and data, and a null tab bar.
        goCrmHomeActivity(activity, moduleId, false, "", null, "", "", requestCode);
    }

    public static void goCrmHomeActivity(Activity activity, long moduleId,
                                         boolean isFromGroup, String title,
                                         CrmLayoutInfo.TabBar tabBars, String reqUrl,
                                         String repData, int requestCode) {
        // Writes the tab bar, group flag, title, URL and data under the CRM home keys; the short
        // forms above fill the missing ones with 0L, false, empty strings and null.
        Intent intent = UIHelper.getIntent(CRM.CRM_HOME_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CRM.TAB_BAR_KEY, tabBars);
        intent.putExtra(CRM.FROM_GROUP_ITEM_KEY, isFromGroup);
        intent.putExtra(CRM.TITLE_KEY, title);
        intent.putExtra(CRM.REQ_URL_KEY, reqUrl);
        intent.putExtra(CRM.REQ_DATA_KEY, repData);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCrmDetailActivity(Activity activity, long moduleId, long objId,
                                           long formId, int requestCode) {
        // The form id goes under the literal "key_crm_form_id", which has no constant in CRM, so
        // the detail screen must read that same literal.
        Intent intent = UIHelper.getIntent(CRM.CRM_DETAIL_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra("key_crm_form_id", formId);
        UIHelper.startActivityForResult(activity, intent, requestCode);
    }

    public static void goCustomerContactDetail(Activity activity, CustomerContactInfo contactInfo,
                                               long moduleId, long objId) {
        Intent intent = UIHelper.getIntent(CUSTOMER_CONTACT_DETAIL_ACTIVITY);
        intent.putExtra(CUSTOMER_CONTACT_INFO_KEY, contactInfo);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        UIHelper.pushActivity(activity, intent);
    }

    public static void goCustomerStageActivity(Activity activity, String stage, int requestCode) {
        Intent intent = UIHelper.getIntent(CUSTOMER_STAGE_ACTIVITY);
        intent.putExtra(STAGE_KEY, stage);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goLeaveActivity(Activity activity, String content, String meetingId, long userId,
                                       String chairUser) {
        // Meeting leave screen; the four keys are Meeting's private constants.
        Intent intent = UIHelper.getIntent(Meeting.MEETING_LEAVE_ACTIVITY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Meeting.CONTENT_KEY, content);
        intent.putExtra(Meeting.MEETING_ID_KEY, meetingId);
        intent.putExtra(Meeting.USER_ID_KEY, userId);
        intent.putExtra(Meeting.CHAIR_USER_KEY, chairUser);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushHomePageActivity(Context context, MemberInfo info) {
        // A null info is passed on with userid 0L rather than dereferenced.
        pushHomePageActivity(context, info, info != null ? info.getUserid() : 0L);
    }

    /**
     * The Long userid matches putExtra(String, Serializable) before unboxing is considered, so it
     * is stored as a Serializable and a null userid is stored as null.
     */
    public static void pushHomePageActivity(Context context, MemberInfo info, Long userid) {
        Intent intent = UIHelper.getIntent(HOME_PAGE_ACTIVITY);
        intent.putExtra(MEMBER_INFO_KEY, info);
        intent.putExtra(ID_KEY, userid);
        UIHelper.startActivity(context, intent);
    }

    public static void pushGroupActivity(Activity activity) {
        Intent intent = UIHelper.getIntent(Chat.GROUP_ACTIVITY);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushSystemMessageActivity(Context context) {
        Intent intent = UIHelper.getIntent(SYSTEM_MESSAGE_HOME_ACTIVITY);
        // NEW_TASK lets a non-activity Context start the screen; setFlags replaces any flags
        // already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void pushPMSActivity(Context context) {
        Intent intent = UIHelper.getIntent(PMS_HOME_ACTIVITY);
        // The PMS home gets the internal mail module id as returned by StringUtil.getLong with a
        // fixed fallback argument, and NEW_TASK so any Context may start it.
        intent.putExtra("moduleid", StringUtil.getLong(Long.valueOf(AppModule.ModuleCode.INTERNALMAIL.value()), 2028L));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void goAttendanceEditReasonActivity(Activity activity, long moduleid, long objid,
                                                      String markDes, String attachementFile, int requestCode) {
        // Reason editor for an attendance record: markDes and the attachment string go under
        // Attendance keys, the ids under the lower-case literals.
        Intent intent = UIHelper.getIntent(Attendance.EDIT_REASON_ACTIVITY);
        intent.putExtra("moduleid", moduleid);
        intent.putExtra("objid", objid);
        intent.putExtra(Attendance.ATTACHMENT_FILE_KEY, attachementFile);
        intent.putExtra(Attendance.MARK_DES_KEY, markDes);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goVisitCreateActivity(Activity activity, long moduleId, long objId,
                                             HashMap<String, String> fieldInfos,
                                             boolean fromDraft, boolean followUpRecord,
                                             int requestCode) {
        // Visit create: fieldInfos may be null, and fromDraft goes under "formdraft".
        Intent intent = UIHelper.getIntent(Visit.VISIT_CREATE_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("formdraft", fromDraft);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goVisitDetailActivity(Activity activity, long moduleId, long objId,
                                             int requestCode) {
        Intent i = UIHelper.getIntent(Visit.VISIT_DETAIL_ACTIVITY);
        i.putExtra("objid", objId);
        i.putExtra("moduleid", moduleId);
        UIHelper.pushActivityForResult(activity, i, requestCode);
    }

    public static void pushCreateGroupActivity(Activity activity) {
        Intent intent = UIHelper.getIntent(Chat.CREATE_GROUP_ACTIVITY);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushExceptionExplainActivity(Context context, long moduleId, long objId) {
        // Started with NEW_TASK from any Context through startActivity, so no result comes back.
        Intent intent = UIHelper.getIntent(CheckWork.EXCEPTION_EXPLAIN_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void pushHistroyDetailActivity(Context context, long moduleId, long objId, int requestCode) {
        // Same pattern as pushExceptionExplainActivity: started from a Context with NEW_TASK
        // through startActivity.
        Intent intent = UIHelper.getIntent(CheckWork.HISTROY_DETAIL_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void pushPostSiteActivity(Context context, long objId, String checkTitle, boolean isBackground) {
        // Uses POST_SITE_ACTION as the action itself, bypassing getIntent; with CATEGORY_DEFAULT
        // only filters declaring it match, and NEW_TASK lets a background Context start it.
        Intent intent = new Intent(CheckWork.POST_SITE_ACTION);
        intent.putExtra("objid", objId);
        intent.putExtra(CheckWork.CHECK_TITLE_KEY, checkTitle);
        intent.putExtra(CheckWork.IS_BACKGROUND_KEY, isBackground);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void goCheckWorkActivity(Activity activity, int requestCode) {
        UIHelper.pushActivityForResult(activity, UIHelper.getIntent(CheckWork.CHECK_WORK_ACTIVITY), requestCode);
    }

    public static void pushChatActivity(Context context) {
        // Returns to the main screen with "ischat" set; NEW_TASK lets any Context start it.
        Intent intent = UIHelper.getIntent(MAIN_ACTIVITY_CLASS);
        intent.putExtra("ischat", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(context, intent);
    }

    public static void pushPlayerVideoActivity(final Activity activity, final String remoteUrl, final String localUrl) {
        // remoteUrl goes under URL_KEY and localUrl under the literal "ext_data".
        Intent intent = UIHelper.getIntent(Chat.PLAY_VIDEO_ACTIVITY);
        intent.putExtra(URL_KEY, remoteUrl);
        intent.putExtra("ext_data", localUrl);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushChatActivity(Activity activity, long sessionId, boolean isGroup) {
        // The session key is built by EntityChangeEngine.getSessionKey from the id and either the
        // group or the single session type value.
        String sessionKey = EntityChangeEngine.getSessionKey(sessionId, isGroup ?
                SysConstant.SessionType.GROUP.value()
                : SysConstant.SessionType.SINGLE.value());

        Intent intent = UIHelper.getIntent(Chat.CHAT_ACTIVITY);
        // With CLEAR_TOP, if a chat screen already exists in the task, the activities above it are
        // finished and that screen is brought to the top instead of a new one stacked over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Chat.CHAT_SESSION_KEY, sessionKey);
        UIHelper.pushActivityForResult(activity, intent, Chat.REQUEST_CODE_99_CHAT);

    }

    /**
     * The int flag goes under the literal "flag".
     */
    public static void pushColleagueByDepartActivity(Activity activity, int flag) {
        Intent intent = UIHelper.getIntent(COLLEAGUE_BY_DEPART_ACTIVITY);
        intent.putExtra("flag", flag);
        UIHelper.pushActivity(activity, intent);
    }

    public static void pushTakePhotoUploadActivity(Activity activity) {
        Intent intent = UIHelper.getIntent(TAKE_PHOTO_ACTIVITY);
        UIHelper.pushActivity(activity, intent);
    }

    /**
     * Started with the Context's own startActivity and NEW_TASK, so it works from any Context, not
     * only an activity.
     */
    public static void pushTeleRuning(Context context, ArrayList<PeopleStateInfo> peopleList, String flag,
                                      String content, String conferenceId, String telMeetId) {
        Intent intent = UIHelper.getIntent(Tele.TEL_RUNING_ACTIVITY);
        intent.putExtra(Tele.LIST_KEY, peopleList);
        intent.putExtra(Tele.FLAG_KEY, flag);
        intent.putExtra(Tele.CONTENT_KEY, content);
        intent.putExtra(Tele.TEL_MEET_ID_KEY, telMeetId);
        intent.putExtra(Tele.CONFERENCE_ID_KEY, conferenceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Activity-side counterpart of pushTeleRuning: same action, no conference or meeting ids,
     * started through pushActivity.
     */
    public static void pushTeleconFerenceActivity(Activity activity, ArrayList<PeopleStateInfo> peopleList,
                                                  String flag, String content) {
        Intent intent = UIHelper.getIntent(Tele.TEL_RUNING_ACTIVITY_ALT);
        intent.putExtra(Tele.LIST_KEY, peopleList);
        intent.putExtra(Tele.FLAG_KEY, flag);
        intent.putExtra(Tele.CONTENT_KEY, content);
        UIHelper.pushActivity(activity, intent);
    }

    public static void goAttendanceDetailActivity(Activity activity, long moduleid, long objid,
                                                  int requestCode) {
        Intent intent = UIHelper.getIntent(Attendance.ATTENDANCE_DETAIL_ACTIVITY);
        intent.putExtra("moduleid", moduleid);
        intent.putExtra("objid", objid);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goAttendanceRecordListActivity(Activity activity, int year, int month,
                                                      int type, String targetId, int requestCode) {
        // The module id is fixed to attendance, year and month pick the period, type goes under
        // EXP_STATE_KEY and the list type is TYPE_FOUR.
        Intent intent = UIHelper.getIntent(Attendance.NORMAL_LIST_ACTIVITY);
        intent.putExtra("moduleid", AppModule.ModuleCode.ATTENDANCE.value());
        intent.putExtra(Attendance.YEAR_KEY, year);
        intent.putExtra(Attendance.MONTH_KEY, month);
        intent.putExtra(Attendance.EXP_STATE_KEY, type);
        intent.putExtra(Attendance.LIST_TYPE_KEY, Attendance.ListType.TYPE_FOUR);
        intent.putExtra(Attendance.TARGET_ID_KEY, targetId);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goRelativeFormActivity(Activity activity, long moduleid, int yearC,
                                              int monthC, int type, int requestCode) {
        // Here type goes under TYPE_KEY and the list type is TYPE_THREE, so the shared screen can
        // tell this list from the record list.
        Intent intent = UIHelper.getIntent(Attendance.NORMAL_LIST_ACTIVITY);
        intent.putExtra("moduleid", moduleid);
        intent.putExtra(Attendance.YEAR_KEY, yearC);
        intent.putExtra(Attendance.MONTH_KEY, monthC);
        intent.putExtra(Attendance.TYPE_KEY, type);
        intent.putExtra(Attendance.LIST_TYPE_KEY, Attendance.ListType.TYPE_THREE);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void gotoAdmindocs(Activity activity) {
        Intent i = UIHelper.getIntent(Admindocs.ADMINDOCS_HOME_ACTIVITY);
        UIHelper.pushActivity(activity, i);
    }

    public static void gotoSelectContact(Activity activity, ArrayList<ContactInfo> selectMember,
                                         ArrayList<String> defaultList, int requestCode) {
        // Contacts travel as ContactInfo under SELECT_MEMBER_KEY, the key other launchers use for
        // MemberInfo.
        Intent intent = UIHelper.getIntent(SELECT_CONTACT_ACTIVITY);
        intent.putExtra("default_list", defaultList);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMember);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void launchMiniHome(Activity activity, String userId, String appId, String appPath) {
        Log.d(">>>launchMiniHome.userid=" + userId + ",appId=" + appId + ",appPath=" + appPath);
        // Rejects a null activity or an empty appId or userId with IllegalArgumentException before
        // anything is built; appPath may be empty. addFlags keeps any flags already on the intent
        // and adds NEW_TASK.
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("context, appId and userId are not null");
        }
        Intent intent = UIHelper.getIntent(Mini.MINI_HOME_ACTIVITY);
        intent.putExtra(Mini.APP_ID_KEY, appId);
        intent.putExtra(Mini.USER_ID_KEY, userId);
        intent.putExtra(Mini.APP_PATH_KEY, appPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIHelper.startActivity(activity, intent);
    }

    public static void openExpertActivity(Activity activity, String moduleName, String objId, String id,
                                          String extData, int requestCode) {
        // The expert entry goes through the license check screen; moduleName, objId, id and
        // extData travel as strings.
        Intent intent = UIHelper.getIntent(AR.CHECK_LICENSE_ACTIVITY);
        intent.putExtra(ID_KEY, id);
        intent.putExtra("objid", objId);
        intent.putExtra("ext_data", extData);
        intent.putExtra("modulename", moduleName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void openRoomHomeActivity(Activity activity, String title, String userId, String roomId,
                                            String startUrl, int requestCode) {
        // Room home: the room id is sent as the raw string under ID_KEY and as a long under
        // ROOM_ID_KEY, parsed by StringUtil.getLong with 0L given as default; userId likewise goes
        // under "objid" and USER_ID_KEY.
        Intent intent = UIHelper.getIntent(Room.ROOM_HOME_ACTIVITY);
        intent.putExtra(ID_KEY, roomId);
        intent.putExtra("objid", userId);
        intent.putExtra("ext_data", startUrl);
        intent.putExtra("modulename", title);
        Log.d("openRoomHomeActivity.action:" + intent.getAction() + ",title:" + title + ",rcId:" + roomId + ",startUrl:" + startUrl);
        intent.putExtra(Room.ROOM_ID_KEY, StringUtil.getLong(roomId, 0L));
        intent.putExtra(Room.USER_ID_KEY, userId);
        // The remaining room settings are fixed: the display name literal, an empty avatar, camera
        // and audio on, both qualities 1 and IS_CREATE_ROOM_KEY false.
        intent.putExtra(Room.USER_NAME_KEY, "我");
        intent.putExtra(Room.USER_AVATAR_KEY, "");
        intent.putExtra(Room.OPEN_CAMERA_KEY, true);
        intent.putExtra(Room.OPEN_AUDIO_KEY, true);
        intent.putExtra(Room.AUDIO_QUALITY_KEY, 1);
        intent.putExtra(Room.VIDEO_QUALITY_KEY, 1);
        intent.putExtra(Room.IS_CREATE_ROOM_KEY, false);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void openRoomMainActivity(Activity activity, String title, String userId, String roomId,
                                            String startUrl, int requestCode) {
        // Same extras as openRoomHomeActivity, sent to the room main action instead.
        Intent intent = UIHelper.getIntent(Room.ROOM_MAIN_ACTIVITY);
        intent.putExtra(ID_KEY, roomId);
        intent.putExtra("objid", userId);
        intent.putExtra("ext_data", startUrl);
        intent.putExtra("modulename", title);
        Log.d("openRoomActivity.action:cn.oa.android.app.ar.ui.room.activity.RoomHome,title:" + title + ",rcId:" + roomId
                + ",startUrl:" + startUrl);
        intent.putExtra(Room.ROOM_ID_KEY, StringUtil.getLong(roomId, 0L));
        intent.putExtra(Room.USER_ID_KEY, userId);
        intent.putExtra(Room.USER_NAME_KEY, "我");
        intent.putExtra(Room.USER_AVATAR_KEY, "");
        intent.putExtra(Room.OPEN_CAMERA_KEY, true);
        intent.putExtra(Room.OPEN_AUDIO_KEY, true);
        intent.putExtra(Room.AUDIO_QUALITY_KEY, 1);
        intent.putExtra(Room.VIDEO_QUALITY_KEY, 1);
        intent.putExtra(Room.IS_CREATE_ROOM_KEY, false);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushTaskCreateActivity(Activity activity, long moduleId, long objId,
                                              HashMap<String, String> fieldInfos, boolean fromDraft) {
        // Task create with the fixed Task.REQUEST_CODE_99_TASK; fromDraft goes under "formdraft"
        // and fieldInfos may be null.
        Intent intent = UIHelper.getIntent(Task.TASK_CREATE_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
        intent.putExtra("formdraft", fromDraft);
        UIHelper.pushActivityForResult(activity, intent, Task.REQUEST_CODE_99_TASK);
    }

    public static void pushTaskDetailActivity(Activity activity, long moduleId, long objId) {
        Intent intent = UIHelper.getIntent(Task.TASK_DETAIL_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        UIHelper.pushActivityForResult(activity, intent, Task.REQUEST_CODE_99_TASK);
    }

    /**
     * Opens the page that matches the module and state of a today item.
     */
    public static void pushModelActivity(Activity activity, TodayInfo info) {
        // Dispatches on the module id string. Example: moduleid "2015", objid "123" and opstate
        // "20153000" open task create for object 123 as a draft; another opstate opens task
        // detail; an empty objid opens nothing. Module "2017" opens meeting create when opstate is
        // "1031", else meeting detail. Module "2018" opens a CRM detail under the visit module
        // unless opstate equals the draft status. The last branch matches one fixed numeric module
        // id and passes a fixed form id. Any other module opens nothing.
        if ("2015".equals(info.getModuleid())) {
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(info.getObjid())) {
                if ("20153000".equals(info.getOpstate())) {
                    pushTaskCreateActivity(activity, AppModule.ModuleCode.TASK.value(),
                            StringUtil.getLong(info.getObjid(), 0L), null, true);
                } else {
                    pushTaskDetailActivity(activity, AppModule.ModuleCode.TASK.value(),
                            StringUtil.getLong(info.getObjid(), 0L));
                }
            }
        } else if ("2017".equals(info.getModuleid())) {
            if ("1031".equals(info.getOpstate())) {
                goMeetingCreateActivity(activity, AppModule.ModuleCode.MEETING.value(),
                        StringUtil.getLong(info.getObjid(), 0L), null, true);
            } else {
                goMeetingDetailActivity(activity, AppModule.ModuleCode.MEETING.value(),
                        StringUtil.getLong(info.getObjid(), 0L), false, 0);
            }
        } else if ("2018".equals(info.getModuleid())) {
            if (!("" + AppData.Status.DRAFT.value()).equals(info.getOpstate())) {
                goCrmDetailActivity(activity, AppModule.ModuleCode.VISIT.value(),
                        StringUtil.getLong(info.getObjid(), 0L), 0L, 0);
            }
        } else if (96685493600652241L == StringUtil.getLong(info.getModuleid(), 0L)) {
            goCrmDetailActivity(activity, StringUtil.getLong(info.getModuleid(), 0L),
                    StringUtil.getLong(info.getObjid(), 0L), 96685493600652267L, 0);
        }
    }

    public static void goMeetingCreateActivity(Activity activity, long moduleId,
                                               long objId, HashMap<String, String> fieldInfos,
                                               boolean isFromDraft) {
        // Meeting create with the fixed Meeting.REQUEST_CODE_210; fieldInfos may be null, as
        // pushModelActivity passes it.
        Intent intent = UIHelper.getIntent(Meeting.MEETING_CREATE_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
        intent.putExtra("formdraft", isFromDraft);
        UIHelper.pushActivityForResult(activity, intent, Meeting.REQUEST_CODE_210);
    }

    public static void goMeetingDetailActivity(Activity activity, long moduleId,
                                               long objId, Boolean isFromDraft, int requestCode) {
        // isFromDraft is a Boolean unboxed by the if below, so null throws NullPointerException.
        // The draft state travels as one of two marker strings under "fromdraft", with the ids as
        // longs, all in one Bundle.
        Bundle bun = new Bundle();
        bun.putLong("objid", objId);
        bun.putLong("moduleid", moduleId);
        if (isFromDraft) {
            bun.putString("fromdraft", "isFromdraft");
        } else {
            bun.putString("fromdraft", "notIsFromdraft");
        }
        Intent intent = UIHelper.getIntent(Meeting.MEETING_DETAIL_ACTIVITY);
        intent.putExtras(bun);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goMoreAttachmentActivity(Activity activity, List<AttachmentInfo> fileList, boolean isEdit,
                                                long moduleId, long objId, String formItem, int requestCode) {
        // The list is cast to ArrayList, so callers must pass an ArrayList; another List type
        // throws ClassCastException.
        Intent intent = UIHelper.getIntent(ATTACHMENTS_MORE_LIST_ACTIVITY);
        intent.putParcelableArrayListExtra(AttLay.FILE_LIST_KEY, (ArrayList<AttachmentInfo>) fileList);
        intent.putExtra(AttLay.IS_EDIT_KEY, isEdit);
        intent.putExtra(ATT_MODULE_ID_KEY, moduleId);
        intent.putExtra(ATT_OBJ_ID_KEY, objId);
        intent.putExtra("formitem", formItem);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goPmsCreateActivity(Activity activity, String receivers, String title, String content,
                                           long moduleId, long objId, long id, boolean fromDraft, int requestCode) {
        // PMS create chain: the shorter forms fill attachments and then the title bar text with
        // empty strings.
        goPmsCreateActivity(activity, receivers, title, content, moduleId, objId, id, fromDraft, "", requestCode);
    }

    public static void goPmsCreateActivity(Activity activity, String receivers, String title, String content,
                                           long moduleId, long objId, long id, boolean fromDraft,
                                           String attachments, int requestCode) {
        goPmsCreateActivity(activity, receivers, title, content, moduleId, objId, id, fromDraft, attachments, "", requestCode);
    }

    public static void goPmsCreateActivity(Activity activity, String receivers, String title, String content,
                                           long moduleId, long objId, long id, boolean fromDraft,
                                           String attachments, String titleBarText, int requestCode) {
        Intent intent = UIHelper.getIntent(PMS_CREATE_ACTIVITY);
        intent.putExtra(PMS_RECEIVERS_KEY, receivers);
        intent.putExtra(PMS_TITLE_KEY, title);
        intent.putExtra(PMS_CONTENT_KEY, content);
        intent.putExtra("formdraft", fromDraft);
        intent.putExtra("objid", objId);
        intent.putExtra(ID_KEY, id);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(PMS_ATTACHMENTS_KEY, attachments);
        intent.putExtra(PMS_TITLEBAR_TEXT_KEY, titleBarText);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goPmsCreateActivityWithAtt(Activity activity, ArrayList<AttachmentInfo> attachments,
                                                  long moduleId, long objId, boolean fromDraft, int requestCode) {
        // Attachments become one JSON string, or an empty string when null or empty, so the PMS
        // screen reads the same String type as from goPmsCreateActivity; receivers, title and
        // content are not set.
        Intent intent = UIHelper.getIntent(PMS_CREATE_ACTIVITY);
        if (attachments != null && attachments.size() > 0) {
            intent.putExtra(PMS_ATTACHMENTS_KEY, JSONUtils.toJson(attachments));
        } else {
            intent.putExtra(PMS_ATTACHMENTS_KEY, "");
        }
        intent.putExtra("formdraft", fromDraft);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseDetailActivity(Activity activity, long objId, long moduleId,
                                            int commentCount, String formName, long formId, long caseId,
                                            String url, String objIdData, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.CASES_DETAIL_ACTIVITY);
        // The official document module gets its own detail action; every other module uses the
        // cases detail, and the extras are the same for both.
        if (moduleId == AppModule.ModuleCode.OFFICIAL_DOCUMENT.value()) {
            intent = UIHelper.getIntent(Cases.OFFICIAL_DOCUMENT_DETAIL_ACTIVITY);
        }
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        intent.putExtra(COMMENT_COUNT_KEY, commentCount);
        intent.putExtra(FORM_NAME_KEY, formName);
        intent.putExtra(FORM_ID_KEY, formId);
        intent.putExtra(CASE_ID_KEY, caseId);
        intent.putExtra(URL_KEY, url);
        intent.putExtra("objid_data", objIdData);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseCreateActivity(Activity activity, long formId, String formName, long moduleId,
                                            CaseFlowInfo flowInfo, int requestCode) {
        // Delegates to the title form with an empty title.
        goCaseCreateActivity(activity, formId, formName, moduleId, null, "", requestCode);
    }

    public static void goCaseCreateActivity(Activity activity, long formId, String formName, long moduleId,
                                            CaseFlowInfo flowInfo, String title, int requestCode) {
        // Creates a case from a form id; formId goes under the literal "formid", not FORM_ID_KEY.
        Intent intent = UIHelper.getIntent(Cases.CASES_CREATE_ACTIVITY);
        intent.putExtra("formid", formId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(FORM_NAME_KEY, formName);
        intent.putExtra(Cases.TITLE_KEY, title);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseCreateActivity(Activity activity, long formId, String formName, long moduleId,
                                            CaseFlowInfo flowInfo, String title, long objId, int requestCode) {
        // Variant that also passes objId under "objid".
        Intent intent = UIHelper.getIntent(Cases.CASES_CREATE_ACTIVITY);
        intent.putExtra("objid", objId);
        intent.putExtra("formid", formId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(FORM_NAME_KEY, formName);
        intent.putExtra(Cases.TITLE_KEY, title);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseCreateActivity(Activity activity, long formId, String formName, long moduleId,
                                            String relaPageKey) {
        // Relation-page variant: started with pushActivity, so no result comes back, and
        // RELA_PAGE_KEY carries relaPageKey.
        Intent intent = UIHelper.getIntent(Cases.CASES_CREATE_ACTIVITY);
        intent.putExtra("formid", formId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(FORM_NAME_KEY, formName);
        intent.putExtra(RELA_PAGE_KEY, relaPageKey);
        UIHelper.pushActivity(activity, intent);
    }

    public static void goCaseCreateActivity(Activity activity, long moduleId,
                                            long objId, HashMap<String, String> fieldInfos,
                                            boolean isFromDraft, long formID,
                                            String formName, CaseFlowInfo flowInfo, int requestCode) {
        // Delegates with no node id.
        goCaseCreateActivity(activity, moduleId, objId, fieldInfos, isFromDraft, formID, formName, flowInfo, null, requestCode);
    }

    public static void goCaseCreateActivity(Activity activity, long moduleId,
                                            long objId, HashMap<String, String> fieldInfos,
                                            boolean isFromDraft, long formID,
                                            String formName, CaseFlowInfo flowInfo, String nodeId, int requestCode) {
        // Full draft-aware form: fieldInfos, the CaseFlowInfo and, when given, a node id.
        Intent intent = UIHelper.getIntent(Cases.CASES_CREATE_ACTIVITY);
        intent.putExtra("formdraft", isFromDraft);
        intent.putExtra("objid", objId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
        intent.putExtra("formid", formID);
        intent.putExtra(FORM_NAME_KEY, formName);
        intent.putExtra(CASE_FLOW_INFO_KEY, flowInfo);
        // A null or empty nodeId leaves NODE_ID_KEY out of the intent.
        if (!TextUtils.isEmpty(nodeId)) {
            intent.putExtra(NODE_ID_KEY, nodeId);
        }
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseTransactionActivity(Activity activity, int submitType, String actionInfo, String buttonDetail, long applyUserNo, long applyDepartmentID, String backTaskTitle, long caseID, long applyPositionID, long formID, long objId, long moduleId, int requestCode) {
        // Transaction screen opened from an existing case. The back task title gets one bracketed
        // prefix for the cases module and another for any other module, followed by backTaskTitle.
        Intent intent = UIHelper.getIntent(Transaction.TRANSACTION_ACTIVITY_CLASS);
        intent.putExtra(Transaction.SUBMIT_TYPE_KEY, submitType);
        intent.putExtra(Transaction.ACTION_INFO_KEY, actionInfo);
        intent.putExtra(Transaction.BUTTON_DETAIL_KEY, buttonDetail);
        intent.putExtra(Transaction.APPLY_USER_NO_KEY, applyUserNo);
        intent.putExtra(Transaction.APPLY_DEPARTMENT_ID_KEY, applyDepartmentID);
        intent.putExtra(Transaction.APPLY_POSITION_ID_KEY, applyPositionID);
        intent.putExtra(Transaction.BACK_TASK_TITLE_KEY, (moduleId == AppModule.ModuleCode.CASES.value() ? "[审批]" : "[公文]") + backTaskTitle);
        intent.putExtra(Transaction.CASE_ID_KEY, caseID);
        intent.putExtra(Transaction.FORM_ID_TRANSACTION_KEY, formID);
        intent.putExtra(Transaction.OBJ_ID_KEY, objId);
        intent.putExtra(Transaction.MODULE_ID_KEY, moduleId);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goTransactionActivity(Activity activity, AjaxParams params, String flowId, String flowName,
                                             long formId, long caseId, int submitType, String formName,
                                             String abstractText, int required, long applyUserNo, long applyDepartmentID,
                                             long applyPositionID, int requestCode, long moduleId, long objId, HashMap<String, List<String>> att) {
        // Transaction screen for a new submission: params carries the form data, and the back task
        // title always takes the cases prefix before formName.
        Intent intent = UIHelper.getIntent(Transaction.TRANSACTION_ACTIVITY_CLASS);
        intent.putExtra(Transaction.CASES_FORM_DATA_KEY, params);
        intent.putExtra(Transaction.FLOW_ID_KEY, flowId);
        intent.putExtra(Transaction.FLOW_NAME_KEY, flowName);
        intent.putExtra(Transaction.FORM_ID_TRANSACTION_KEY, formId);
        intent.putExtra(Transaction.CASE_ID_KEY, caseId);
        intent.putExtra(Transaction.SUBMIT_TYPE_KEY, submitType);
        intent.putExtra(Transaction.FORM_NAME_KEY, formName);
        intent.putExtra(Transaction.BACK_TASK_TITLE_KEY, "[审批]" + formName);
        intent.putExtra(Transaction.ABSTRACT_TEXT_KEY, abstractText);
        intent.putExtra(Transaction.REQUIRED_KEY, required);
        intent.putExtra(Transaction.APPLY_USER_NO_KEY, applyUserNo);
        intent.putExtra(Transaction.APPLY_DEPARTMENT_ID_KEY, applyDepartmentID);
        intent.putExtra(Transaction.APPLY_POSITION_ID_KEY, applyPositionID);
        intent.putExtra(Transaction.MODULE_ID_KEY, moduleId);
        // An objId of -1 is sent as 0, so the screen never receives -1; every other value passes
        // unchanged.
        intent.putExtra(Transaction.OBJ_ID_KEY, objId == -1L ? 0L : objId);
        intent.putExtra(Transaction.ATT_KEY, att);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goChooseFormActivity(Activity activity, long moduleId,
                                            int requestCode) {
        // Delegates with an empty title.
        goChooseFormActivity(activity, moduleId, "", requestCode);
    }

    public static void goChooseFormActivity(Activity activity, long moduleid,
                                            String title, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.CHOOSE_FORM_ACTIVITY);
        intent.putExtra("moduleid", moduleid);
        intent.putExtra(Cases.TITLE_KEY, title);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goChooseFormActivity(Activity activity, long moduleid, String title,
                                            long relativeModuleId, long relativeObjId, String otherParams, int visitType,
                                            int requestCode) {
        // Choose-form variant linked to another object: the related module and object ids and
        // extra params go under CheckIn keys, and visitType under Cases.VISITS_INTENT_KEY.
        Intent intent = UIHelper.getIntent(Cases.CHOOSE_FORM_ACTIVITY);
        intent.putExtra("moduleid", moduleid);
        intent.putExtra(Cases.TITLE_KEY, title);
        intent.putExtra(CheckIn.RELATIVE_MODULE_ID_KEY, relativeModuleId);
        intent.putExtra(CheckIn.RELATIVE_OBJ_ID_KEY, relativeObjId);
        intent.putExtra(CheckIn.OTHER_PARAMS_KEY, otherParams);
        intent.putExtra(Cases.VISITS_INTENT_KEY, visitType);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goDepartmentDetailActivity(Activity activity, long dpID) {
        Intent intent = UIHelper.getIntent(DEPARTMENT_DETAIL_ACTIVITY);
        intent.putExtra(DEPT_ID_KEY, dpID);
        UIHelper.pushActivity(activity, intent);
    }

    public static void goDataSelectionActivity(Activity activity, String formItem, int maxSelectCount,
                                               String formId, long moduleId, String isTab,
                                               String defaultList, int requestCode) {
        // isTab and defaultList are strings here, and maxSelectCount goes under the literal
        // "max_select_count" shared with the other pickers.
        Intent intent = UIHelper.getIntent(SelectDataSource.DATA_SOURCE_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("formid", formId);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(SelectDataSource.IS_TAB_KEY, isTab);
        intent.putExtra("default_list", defaultList);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startRmbInputActivity(final Activity activity, final String values, final int requestCode) {
        final Intent intent = UIHelper.getIntent(RmbInput.RMB_INPUT_ACTIVITY);
        intent.putExtra("formitem", values);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startMultilineEditActivity(final Activity activity, final String formItem, final int selectCount, final String title, final String editText, final int requestCode) {
        final Intent intent = UIHelper.getIntent(MultilineEdit.MULTILINE_EDIT_ACTIVITY);
        // Multiline editor: the select count goes under "max_select_count" like the other pickers.
        intent.putExtra("formitem", formItem);
        intent.putExtra("max_select_count", selectCount);
        intent.putExtra(MultilineEdit.TITLE_KEY, title);
        intent.putExtra(MultilineEdit.INPUT_TEXT_KEY, editText);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSubcollectionActivity(final Activity activity, final int selectCount, final int chooseType, final String outerTitle, final int partTimeIdentity, final boolean fromMyself, final ArrayList<Long> departments, final String cannotChooseString, final String selectDataSource, final int requestCode) {
        // The whole build and launch is inside try; any exception is printed and swallowed, so a
        // failure opens nothing and reports nothing to the caller.
        try {
            final Intent intent = UIHelper.getIntent(Choose.SUBCOLLECTION_ACTIVITY);
            intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
            intent.putExtra(Choose.OUTER_TITLE_KEY, outerTitle);
            intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, selectCount);
            intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, fromMyself);
            // Selected departments are sent only in CHOOSE_MODE_3.
            if (chooseType == Choose.CHOOSE_MODE_3) {
                intent.putExtra(Choose.SELECTED_DEPARTMENT_KEY, departments);
            }
            intent.putExtra(Choose.PARTTIME_IDENTITY_KEY, partTimeIdentity);
            intent.putExtra(Choose.UNABLE_OPERATE_MEMBER_KEY, cannotChooseString);
            intent.putExtra(Choose.SELECT_DATASOURCE_KEY, selectDataSource);
            UIHelper.pushActivityForResult(activity, intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startOuterActivity(final Activity activity, final int selectCount, final int chooseType, final String outerTitle, final ArrayList<? extends BaseInfo> cannotSelectTags, final int requestCode) {
        final Intent intent = UIHelper.getIntent(Choose.CHOOSE_OUTER_ACTIVITY);
        intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
        intent.putExtra(Choose.OUTER_TITLE_KEY, outerTitle);
        // Nothing is launched unless cannotSelectTags has at least one element. The type of the
        // first element picks the key: data source items go under SELECT_DATASOURCE_KEY, ParamInfo
        // items under SELECT_CATEGORY_KEY, and a list of any other type launches with neither key.
        if (cannotSelectTags != null && cannotSelectTags.size() > 0) {
            if (cannotSelectTags.get(0) instanceof DataSourceListDataInfo) {
                intent.putExtra(Choose.SELECT_DATASOURCE_KEY, cannotSelectTags);
            } else if (cannotSelectTags.get(0) instanceof ParamInfo) {
                intent.putExtra(Choose.SELECT_CATEGORY_KEY, cannotSelectTags);
            }
            intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, selectCount);
            UIHelper.pushActivityForResult(activity, intent, requestCode);
        }
    }

    public static void startOuterActivity(Activity activity, int selectCount, int chooseType, String outerTitle,
                                          ArrayList<String> defaultList, ArrayList<MemberInfo> members,
                                          ArrayList<PositionInfo> positions, ArrayList<DepartmentInfo> departments,
                                          int requestCode) {
        // Short outer chooser: selected items may be chosen again, no exclusions, no selected
        // departments, empty form item, part-time identity 0.
        startOuterActivity(activity, selectCount, chooseType, outerTitle, defaultList, members, positions, departments,
                true, null, null, null, "", 0, requestCode);
    }

    public static void startOuterActivity(Activity activity, int selectCount, int chooseType, String outerTitle,
                                          ArrayList<String> defaultList, ArrayList<MemberInfo> members,
                                          ArrayList<PositionInfo> positions, ArrayList<DepartmentInfo> departments,
                                          boolean canChooseSelected, ArrayList<String> cannotChooseStrings,
                                          ArrayList<MemberInfo> cannotChooseMembers, ArrayList<Long> selectedDepartments,
                                          String formItem, int partTimeIdentity, int requestCode) {
        // Exceptions from the build or launch are printed and swallowed, as in
        // startSubcollectionActivity.
        try {
            Intent intent = UIHelper.getIntent(Choose.CHOOSE_OUTER_ACTIVITY);
            intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
            intent.putExtra(Choose.OUTER_TITLE_KEY, outerTitle);
            intent.putExtra("default_list", defaultList);
            intent.putExtra(Choose.SELECT_MEMBER_KEY, members);
            intent.putExtra(Choose.SELECT_POSITION_KEY, positions);
            intent.putExtra(Choose.SELECT_DEPARTMENT_KEY, departments);
            intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, selectCount);
            intent.putExtra(Choose.CAN_CHOOSE_SELECTED_KEY, canChooseSelected);
            intent.putExtra("formitem", formItem);
            // Exclusion lists are sent only when selected items may not be chosen again; with
            // canChooseSelected true they are left out whatever the caller passed.
            if (!canChooseSelected) {
                intent.putExtra(Choose.CANNOT_CHOOSE_MEMBERINFO_LIST_KEY, cannotChooseMembers);
                intent.putExtra(Choose.CANNOT_CHOOSE_STRING_LIST_KEY, cannotChooseStrings);
            }
            if (chooseType == Choose.CHOOSE_MODE_3) {
                intent.putExtra(Choose.SELECTED_DEPARTMENT_KEY, selectedDepartments);
            }
            intent.putExtra(Choose.PARTTIME_IDENTITY_KEY, partTimeIdentity);
            UIHelper.pushActivityForResult(activity, intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startContactActivity(Activity activity, String choosePermission, String formItem,
                                            int maxCanSelected, ArrayList<MemberInfo> selectMember, int requestCode) {
        // Contact chooser: the permission string and the MemberInfo list go under Choose keys.
        Intent intent = UIHelper.getIntent(Choose.CONTACT_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, choosePermission);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMember);
        intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectApplicantActivity(Activity activity, String formItem, long userId, int requestCode) {
        // Single applicant picker: permission fixed to members, at most one pick, the current
        // applicant preselected as a one-element list holding its id as a string, and part-time
        // identity 1.
        Intent intent = UIHelper.getIntent(Choose.SELECT_MEMBER_HOME_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, Choose.PERMISSION_MEMBER_KEY);
        intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, 1);
        ArrayList<String> memberIds = new ArrayList<>();
        memberIds.add("" + userId);
        intent.putExtra(Choose.SELECT_MEMBER_ID_KEY, memberIds);
        intent.putExtra(Choose.PARTTIME_IDENTITY_KEY, 1);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectedMemberActivity(Activity activity, String choosePermission, String formItem,
                                                   int maxCanSelected, String selectMember, boolean canChooseSelected,
                                                   int index, int allUser, int allUserForNow, int partTimeIdentity,
                                                   boolean fromMyself, int requestCode) {
        // Chain to the full member selector: this form adds a null unable-operate member, the next
        // adds myself 0.
        startSelectedMemberActivity(activity, choosePermission, formItem, maxCanSelected, selectMember, canChooseSelected,
                index, allUser, allUserForNow, partTimeIdentity, fromMyself, null, requestCode);
    }

    public static void startSelectedMemberActivity(Activity activity, String choosePermission, String formItem,
                                                   int maxCanSelected, String selectMember, boolean canChooseSelected,
                                                   int index, int allUser, int allUserForNow, int partTimeIdentity,
                                                   boolean fromMyself, String unableOperateMember, int requestCode) {
        startSelectedMemberActivity(activity, choosePermission, formItem, maxCanSelected, selectMember, canChooseSelected,
                index, allUser, allUserForNow, partTimeIdentity, 0, fromMyself, unableOperateMember, requestCode);
    }

    public static void startSelectedMemberActivity(Activity activity, String choosePermission, String formItem,
                                                   int maxCanSelected, String selectMember, boolean canChooseSelected,
                                                   int index, int allUser, int allUserForNow, int partTimeIdentity,
                                                   int myself, boolean fromMyself, String unableOperateMember,
                                                   int requestCode) {
        Intent intent = UIHelper.getIntent(Choose.SELECT_MEMBER_HOME_ACTIVITY);
        intent.putExtra("formitem", formItem);
        // An empty or null choosePermission falls back to PERMISSION_MEMBER_KEY; the selected
        // members travel as one String.
        intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, TextUtils.isEmpty(choosePermission) ? Choose.PERMISSION_MEMBER_KEY : choosePermission);
        intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMember);
        intent.putExtra(Choose.INDEX_KEY, index);
        intent.putExtra(Choose.ALL_USER_KEY, allUser);
        intent.putExtra(Choose.ALL_USER_FOR_NOW_KEY, allUserForNow);
        intent.putExtra(Choose.PARTTIME_IDENTITY_KEY, partTimeIdentity);
        intent.putExtra(Choose.MYSELF_KEY, myself);
        intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, fromMyself);
        intent.putExtra(Choose.UNABLE_OPERATE_MEMBER_KEY, unableOperateMember);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static void startChoosePeopleActivity(Activity activity, String choosePermission, String formItem,
                                                 int maxCanSelected, String colleagues, boolean canChooseSelected,
                                                 int requestCode) {
        // StringUtils.getColleagueList parses the colleague string into a map of lists keyed
        // memberinfo_list, positioninfo_list and departmentinfo_list, and the unchecked casts
        // assume those element types. This form passes every list on, with index, allUser,
        // allUserForNow and partTimeIdentity 0 and fromMyself false.
        HashMap<String, Object> colleagueList = StringUtils.getColleagueList(colleagues, choosePermission);
        ArrayList<MemberInfo> members = (ArrayList<MemberInfo>) colleagueList.get("memberinfo_list");
        ArrayList<PositionInfo> positions = (ArrayList<PositionInfo>) colleagueList.get("positioninfo_list");
        startChoosePeopleActivity(activity, choosePermission, formItem, maxCanSelected,
                (ArrayList<DepartmentInfo>) colleagueList.get("departmentinfo_list"), positions, members,
                canChooseSelected, 0, 0, 0, 0, false, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static void startChoosePeopleActivity(Activity activity, String choosePermission, String formItem,
                                                 int maxCanSelected, String colleagues, boolean canChooseSelected,
                                                 int allUser, int allUserForNow, int partTimeIdentity,
                                                 boolean fromMyself, int requestCode) {
        // Same parsing as the form above; this one also forwards allUser, allUserForNow,
        // partTimeIdentity and fromMyself, and applies the Choose.MAX_MEMBER_COUNT cap.
        HashMap<String, Object> colleagueList = StringUtils.getColleagueList(colleagues, choosePermission);
        ArrayList<MemberInfo> members = (ArrayList<MemberInfo>) colleagueList.get("memberinfo_list");
        ArrayList<PositionInfo> positions = (ArrayList<PositionInfo>) colleagueList.get("positioninfo_list");
        // too many members are not passed on
        startChoosePeopleActivity(activity, choosePermission, formItem, maxCanSelected,
                (ArrayList<DepartmentInfo>) colleagueList.get("departmentinfo_list"), positions,
                members != null && members.size() >= Choose.MAX_MEMBER_COUNT ? null : members,
                canChooseSelected, 0, allUser, allUserForNow, partTimeIdentity, fromMyself, requestCode);
    }

    public static void startChoosePeopleActivity(Activity activity, String choosePermission, String formItem,
                                                 int maxCanSelected, ArrayList<DepartmentInfo> departments,
                                                 ArrayList<PositionInfo> positions, ArrayList<MemberInfo> members,
                                                 boolean canChooseSelected, int index, int allUser, int allUserForNow,
                                                 int partTimeIdentity, int requestCode) {
        // Delegates with fromMyself false.
        startChoosePeopleActivity(activity, choosePermission, formItem, maxCanSelected, departments, positions, members,
                canChooseSelected, index, allUser, allUserForNow, partTimeIdentity, false, requestCode);
    }

    public static void startChoosePeopleActivity(Activity activity, String choosePermission, String formItem,
                                                 int maxCanSelected, ArrayList<DepartmentInfo> departments,
                                                 ArrayList<PositionInfo> positions, ArrayList<MemberInfo> members,
                                                 boolean canChooseSelected, int index, int allUser, int allUserForNow,
                                                 int partTimeIdentity, boolean fromMyself, int requestCode) {
        Intent intent = UIHelper.getIntent(Choose.CHOOSE_HOME_ACTIVITY);
        intent.putExtra("formitem", formItem);
        // Full choose-home launcher: departments, positions and members go as separate lists, with
        // the empty-permission fallback to PERMISSION_MEMBER_KEY.
        intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, TextUtils.isEmpty(choosePermission) ? Choose.PERMISSION_MEMBER_KEY : choosePermission);
        intent.putExtra(Choose.SELECT_DEPARTMENT_KEY, departments);
        intent.putExtra(Choose.SELECT_POSITION_KEY, positions);
        intent.putExtra(Choose.SELECT_MEMBER_KEY, members);
        intent.putExtra(Choose.CAN_CHOOSE_SELECTED_KEY, canChooseSelected);
        intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
        intent.putExtra(Choose.INDEX_KEY, index);
        intent.putExtra(Choose.ALL_USER_KEY, allUser);
        intent.putExtra(Choose.ALL_USER_FOR_NOW_KEY, allUserForNow);
        intent.putExtra(Choose.PARTTIME_IDENTITY_KEY, partTimeIdentity);
        intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, fromMyself);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectCategoryActivity(Activity activity, String formItem, int maxSelectCount,
                                                   long moduleId, long formId, String itemName, int requestCode) {
        // Short category picker: empty selection, no add option, isLevel 0, not form self; the
        // next form also turns local mode off with no item resource.
        startSelectCategoryActivity(activity, formItem, maxSelectCount, moduleId, formId, itemName, "", false, 0, false, requestCode);
    }

    public static void startSelectCategoryActivity(Activity activity, String formItem, int maxSelectCount,
                                                   long moduleId, long formId, String itemName,
                                                   String selectedParamInfos, boolean showAdd, int isLevel,
                                                   boolean formSelf, int requestCode) {
        startSelectCategoryActivity(activity, formItem, maxSelectCount, moduleId, formId, itemName, selectedParamInfos,
                false, null, showAdd, isLevel, formSelf, requestCode);
    }

    public static void startSelectCategoryActivity(Activity activity, String formItem, int maxSelectCount,
                                                   long moduleId, long formId, String itemName,
                                                   String selectedParamInfos, boolean localMode,
                                                   ArrayList<ParamInfo> itemResource, boolean showAdd, int isLevel,
                                                   boolean formSelf, int requestCode) {
        Intent intent = UIHelper.getIntent(SelectCategory.SELECT_CATEGORY_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("formid", formId);
        intent.putExtra(CreateForm.ITEM_NAME_KEY, itemName);
        intent.putExtra(SelectCategory.SELECTED_PARAM_INFOS_KEY, selectedParamInfos);
        intent.putExtra(SelectCategory.LOCAL_MODE_KEY, localMode);
        intent.putExtra(SelectCategory.ITEM_RESOURCE_KEY, itemResource);
        intent.putExtra(SelectCategory.SHOW_ADD_KEY, showAdd);
        intent.putExtra(SelectCategory.IS_LEVEL_KEY, isLevel);
        intent.putExtra(SelectCategory.FORM_SELF_KEY, formSelf);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectCategoryActivity(Activity activity, String formItem, int maxSelectCount,
                                                   long moduleId, long formId, String itemName,
                                                   String selectedParamInfos, int viewIndex, String cmptId,
                                                   int requestCode) {
        // Category picker variant tied to a view: viewIndex and cmptId are written instead of the
        // local mode, add and level options.
        Intent intent = UIHelper.getIntent(SelectCategory.SELECT_CATEGORY_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("formid", formId);
        intent.putExtra(CreateForm.ITEM_NAME_KEY, itemName);
        intent.putExtra(SelectCategory.SELECTED_PARAM_INFOS_KEY, selectedParamInfos);
        intent.putExtra(SelectCategory.VIEW_INDEX_KEY, viewIndex);
        intent.putExtra(SelectCategory.CMPT_ID_KEY, cmptId);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void statrAddCategoryActivity(Activity activity, long moduleId, long formId, String formItem,
                                                int isLevel, int requestCode) {
        // Add-category screen: the level flag goes under SelectCategory.IS_LEVEL_KEY, the ids
        // under the lower-case literals.
        Intent intent = UIHelper.getIntent(SelectCategory.ADD_CATEGORY_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("formitem", formItem);
        intent.putExtra("formid", formId);
        intent.putExtra(SelectCategory.IS_LEVEL_KEY, isLevel);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectMettingPlaceActivity(Activity activity, String formItem, int maxSelectCount,
                                                       long moduleId, long formId, String itemName,
                                                       String selectedParamInfos, String meetTime, String itemDetail,
                                                       int requestCode) {
        // Meeting place picker: unlike the category picker it writes formId under FORM_ID_KEY,
        // which is "form_id", and adds the meeting time and item detail.
        Intent intent = UIHelper.getIntent(MEETING_PLACE_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(FORM_ID_KEY, formId);
        intent.putExtra(CreateForm.ITEM_NAME_KEY, itemName);
        intent.putExtra(SelectCategory.SELECTED_PARAM_INFOS_KEY, selectedParamInfos);
        intent.putExtra(MEET_TIME_KEY, meetTime);
        intent.putExtra(SelectCategory.ITEM_DETAIL_KEY, itemDetail);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startSelectDateActivity(Activity activity, String formItem, int timeType, int selectType,
                                               int requestCode) {
        // Short form: both time bounds 0L.
        startSelectDateActivity(activity, formItem, timeType, selectType, 0L, 0L, requestCode);
    }

    public static void startSelectDateActivity(Activity activity, String formItem, int timeType, int selectType,
                                               long startTime, long endTime, int requestCode) {
        Intent intent = UIHelper.getIntent(SelectDate.SELECT_DATE_ACTIVITY);
        intent.putExtra(SelectDate.SELECT_TYPE_KEY, selectType);
        intent.putExtra(SelectDate.TIME_TYPE_KEY, timeType);
        intent.putExtra(SelectDate.START_TIME_EXTRA_KEY, startTime);
        intent.putExtra(SelectDate.END_TIME_EXTRA_KEY, endTime);
        intent.putExtra("formitem", formItem);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startAddressActivity(Activity activity, String formItem, boolean isRequired, int requestCode) {
        Intent intent = UIHelper.getIntent(Address.ADDRESS_ACTIVITY);
        intent.putExtra("formitem", formItem);
        intent.putExtra(Address.IS_REQUIRED_KEY, isRequired);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startProvinceListActivity(Activity activity, int requestCode) {
        UIHelper.pushActivityForResult(activity, UIHelper.getIntent(Address.PROVINCE_LIST_ACTIVITY), requestCode);
    }

    public static void startCityListActivity(Activity activity, int provinceId, String provinceName, int requestCode) {
        Intent intent = UIHelper.getIntent(Address.CITY_LIST_ACTIVITY);
        intent.putExtra(Address.PROVINCE_ID_KEY, provinceId);
        intent.putExtra(Address.PROVINCE_NAME_KEY, provinceName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCountyListActivity(Activity activity, int cityId, String cityName, int provinceId,
                                               String provinceName, int requestCode) {
        Intent intent = UIHelper.getIntent(Address.COUNTY_LIST_ACTIVITY);
        intent.putExtra(Address.PROVINCE_ID_KEY, provinceId);
        intent.putExtra(Address.PROVINCE_NAME_KEY, provinceName);
        intent.putExtra(Address.CITY_ID_KEY, cityId);
        intent.putExtra(Address.CITY_NAME_KEY, cityName);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInActivity(Activity activity, CheckLocInfo checkLocInfo,
                                            ArrayList<AttachmentInfo> attachments, String checkDesc, int requestCode) {
        // Check-in with a prepared location, attachments and description.
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
        intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
        intent.putExtra(CheckIn.CHECK_ATTACHMENT_KEY, attachments);
        intent.putExtra(CheckIn.CHECK_DESC_KEY, checkDesc);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInActivity(Activity activity, String formItem, boolean isFromMain, double ruleLat,
                                            double ruleLng, String checkItemDetailInfo, int requestCode) {
        // Check-in from a form item with the rule's coordinates and the item detail as a string.
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
        intent.putExtra(CheckIn.IS_FROM_MAIN_KEY, isFromMain);
        intent.putExtra("formitem", formItem);
        intent.putExtra(CheckIn.RULE_LAT_KEY, ruleLat);
        intent.putExtra(CheckIn.RULE_LNG_KEY, ruleLng);
        intent.putExtra(CheckIn.CHECK_ITEM_DETAIL_INFO_KEY, checkItemDetailInfo);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInActivity(Activity activity, double ruleLat, double ruleLng, int checkType,
                                            int photoType, long relativeModuleId, long relativeObjId,
                                            long relativeFormId, String otherParams, int requestCode) {
        // Check-in tied to another object: isFromMain false, the check and photo types, and the
        // related module, object and form ids.
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
        intent.putExtra(CheckIn.IS_FROM_MAIN_KEY, false);
        intent.putExtra(CheckIn.RULE_LAT_KEY, ruleLat);
        intent.putExtra(CheckIn.RULE_LNG_KEY, ruleLng);
        intent.putExtra(CheckIn.CHECK_TYPE_KEY, checkType);
        intent.putExtra(CheckIn.PHOTO_TYPE_KEY, photoType);
        intent.putExtra(CheckIn.RELATIVE_MODULE_ID_KEY, relativeModuleId);
        intent.putExtra(CheckIn.RELATIVE_OBJ_ID_KEY, relativeObjId);
        intent.putExtra(CheckIn.RELATIVE_FORM_ID_KEY, relativeFormId);
        intent.putExtra(CheckIn.OTHER_PARAMS_KEY, otherParams);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInRecordActivity(Activity activity, CheckLocInfo checkLocInfo, boolean isSelectRecord,
                                                  boolean canUseRecord, String formItem, int requestCode) {
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_RECORD_ACTIVITY);
        intent.putExtra(CheckIn.IS_SELECT_RECORD_KEY, isSelectRecord);
        intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
        intent.putExtra("formitem", formItem);
        // canUseRecord goes under a literal key that has no constant in CheckIn.
        intent.putExtra("canUseRecord", canUseRecord);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInRecordDetailActivity(Activity activity, LocationInfo locationInfo,
                                                        CheckLocInfo checkLocInfo, boolean canUseRecord,
                                                        int requestCode) {
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_RECORD_DETAIL_ACTIVITY);
        intent.putExtra(CheckIn.LOCATION_INFO_EXTRA_KEY, locationInfo);
        intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
        intent.putExtra("canUseRecord", canUseRecord);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCheckInRecordDetailActivity(Activity activity, long moduleId, long objId, int requestCode) {
        Intent intent = UIHelper.getIntent(CheckIn.CHECK_IN_RECORD_DETAIL_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("objid", objId);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goUnderTakerSelectActivity(Activity activity, List<UnderTaker> underTakerList, List<UnderTaker> selectedUnderTakerList, boolean canSelect, boolean justOne, final String id, int nodeIndex, int requestCode) {
        // Both lists are cast to ArrayList, so other List types throw ClassCastException.
        Intent intent = UIHelper.getIntent(SELECT_UNDER_TAKER_ACTIVITY);
        intent.putExtra(UIHelper.Cases.UNDER_TAKER_ALL_KEY, (ArrayList<UnderTaker>) underTakerList);
        intent.putExtra(UIHelper.Cases.UNDER_TAKER_SELECTED_KEY, (ArrayList<UnderTaker>) selectedUnderTakerList);
        intent.putExtra(UIHelper.Cases.CAN_SELECT_KEY, canSelect);
        intent.putExtra(UIHelper.Cases.JUST_ONE_KEY, justOne);
        intent.putExtra(Cases.NODE_INDEX_KEY, nodeIndex);
        intent.putExtra(ID_KEY, id);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goInviteApprove(Activity activity, long moduleId, final String caseNodeId, long keyTag, InviteCheckInfo inviteApproInfo, int requestCode) {
        Intent intent = UIHelper.getIntent(INVITE_APPROVAL_ACTIVITY);
        intent.putExtra("moduleid", moduleId);
        intent.putExtra(CASE_NODE_ID_KEY, caseNodeId);
        // keyTag, a long, goes under NODE_ID_KEY, while goCaseCreateActivity writes that key as a
        // String.
        intent.putExtra(NODE_ID_KEY, keyTag);
        intent.putExtra(INVITE_APPROVE_INFO_KEY, inviteApproInfo);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goNextNodeListActivity(Activity activity,
                                              ArrayList<NodeMain.EditTag> items, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.PROCESS_LIST_ACTIVITY);
        intent.putExtra(Cases.NODE_LIST_KEY, items);
        intent.putExtra(Cases.LIST_TYPE_KEY, Cases.ListType.TYPE_ONE);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goNodeControlListActivity(Activity activity,
                                                 ArrayList<SwitchListInfo> items, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.PROCESS_LIST_ACTIVITY);
        intent.putExtra(Cases.NODE_CONTROL_LIST_KEY, items);
        intent.putExtra(Cases.LIST_TYPE_KEY, Cases.ListType.TYPE_FOUR);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goCaseChooseDataActivity(Activity activity, List<KeyAndTag> chooseDataList,
                                                String activityTitle, int requestCode) {
        // Short form: empty id and node index -1.
        goCaseChooseDataActivity(activity, chooseDataList, activityTitle, "", -1, requestCode);
    }

    public static void goCaseChooseDataActivity(Activity activity, List<KeyAndTag> chooseDataList,
                                                String activityTitle, String id, int nodeIndex, int requestCode) {
        Intent intent = UIHelper.getIntent(TRANSACTION_CHOOSE_ACTIVITY);
        // The list is cast to ArrayList, so another List type throws ClassCastException.
        intent.putExtra(UIHelper.Cases.TRANSACTION_CHOOSE_DATA_KEY, (ArrayList<KeyAndTag>) chooseDataList);
        intent.putExtra(UIHelper.Cases.ACTIVITY_TITLE_KEY, activityTitle);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(UIHelper.Cases.NODE_INDEX_KEY, nodeIndex);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goLimitTurnListActivity(Activity activity,
                                               ArrayList<LimitTurnItemInfo> items, int limitTurnIfAll, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.PROCESS_LIST_ACTIVITY);
        intent.putExtra(Cases.LIMIT_TURN_IF_ALL_KEY, limitTurnIfAll);
        intent.putExtra(Cases.LIMIT_TURN_LIST_KEY, items);
        intent.putExtra(Cases.LIST_TYPE_KEY, Cases.ListType.TYPE_TWO);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goApplicantListActivity(Activity activity, String formItem,
                                               MemberInfo applyMember, int requestCode) {
        Intent intent = UIHelper.getIntent(Cases.PROCESS_LIST_ACTIVITY);
        intent.putExtra("formitem", formItem);
        // The applicant is sent as one MemberInfo under "default_list", a key other pickers use
        // for lists.
        intent.putExtra("default_list", applyMember);
        intent.putExtra(Cases.LIST_TYPE_KEY, Cases.ListType.TYPE_THREE);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goAddNodeActivity(Activity activity, String stepAction, String pass, FlowContent.ActionInfo.AddFreeFlow addFreeFlow, int requestCode) {
        Intent intent = UIHelper.getIntent(ADD_NODE_ACTIVITY);
        intent.putExtra(STEP_ACTION_KEY, stepAction);
        intent.putExtra(PASS_KEY, pass);
        intent.putExtra(FREE_NODE_KEY, addFreeFlow);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void goApprovalDetail(Activity activity, long caseId, String nodeTagId) {
        // Opens the case node list with the case id and node tag, without a result.
        Intent i = UIHelper.getIntent(Transaction.CASES_NODE_LIST_ACTIVITY);
        i.putExtra(Transaction.CASE_ID_KEY, caseId);
        i.putExtra(Transaction.NODE_TAG_ID_KEY, nodeTagId);
        UIHelper.pushActivity(activity, i);
    }

    public static void goAttDetailActivity(Activity activity, AttachmentInfo att, long moduleId,
                                           long objId, boolean doanloadPermission, int requestCode) {
        goAttDetailActivity(activity, att, moduleId, objId, doanloadPermission, false, requestCode);
    }

    public static void goAttDetailActivity(Activity activity, AttachmentInfo att, long moduleId,
                                           long objId, boolean doanloadPermission,
                                           boolean documentTypeShare, int requestCode) {
        Intent i = UIHelper.getIntent(ATT_DETAIL_ACTIVITY);
        // The attachment is cast to Serializable so this putExtra overload is used; an
        // AttachmentInfo that is not Serializable throws ClassCastException here.
        i.putExtra(ATT_KEY, (java.io.Serializable) att);
        i.putExtra("moduleid", moduleId);
        i.putExtra("objid", objId);
        i.putExtra(Admindocs.DOWNLOAD_PERMISSION_KEY, doanloadPermission);
        i.putExtra(Admindocs.DOCUMENT_TYPE_SHARE_KEY, documentTypeShare);
        UIHelper.pushActivityForResult(activity, i, requestCode);
    }

    public static void goMapLocationActivity(Activity activity, double lat, double lng, String adr, int error,
                                             Boolean isRefresh, Boolean poiSearch, String tag, int requestCode) {
        // The map vendor comes from LoginConfig.getMapType for this activity.
        goMapLocationActivity(activity, lat, lng, adr, error, isRefresh, poiSearch, LoginConfig.getMapType(activity), tag, requestCode);
    }

    public static void goMapLocationActivity(Activity activity, double lat, double lng, String adr, int error,
                                             Boolean isRefresh, Boolean poiSearch, AppData.MapVendor mapType, String tag, int requestCode) {
        try {
            // The application must be an AppContextBase: a failed cast is caught, logged and
            // answered with a toast, and a null application gets the same toast; either way
            // nothing opens.
            AppContextBase appContextBase = (AppContextBase) activity.getApplication();
            if (appContextBase == null) {
                showToast(activity, R.string.oa_not_install_module);
                return;
            }
        } catch (Exception e) {
            Logger.getLogger().e(LOG_TAG, e.getMessage());
            showToast(activity, R.string.oa_not_install_module);
            return;
        }
        Intent intent;
        // One vendor value opens the support-layer map location action, any other value the
        // component map action; both receive the same extras.
        if (mapType == AppData.MapVendor.Baidu) {
            intent = UIHelper.getIntent("cn.oa.android.support.app.map.baidu.MapLocation");
        } else {
            intent = UIHelper.getIntent("cn.oa.android.app.component.map.ui.AMapLocation");
        }
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("adr", adr);
        intent.putExtra("error", error);
        intent.putExtra("can_refresh", isRefresh);
        intent.putExtra("poi_search", poiSearch);
        intent.putExtra("tag", tag);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goQRCodeActivity(Activity activity, boolean backResult, int requestCode) {
        // Full scanner by default.
        goQRCodeActivity(activity, false, backResult, requestCode);
    }

    /**
     * In debug mode a sheet with test entries is shown instead of the scanner.
     */
    public static void goQRCodeActivity(final Activity activity, final boolean simpleCapture, final boolean backResult,
                                        final int requestCode) {
        // With the global DEBUG flag set, no scanner opens directly: an ActivityBase gets an
        // action sheet of test entries and any other activity gets nothing. Index 0 opens hand
        // writing, 1 a test web page, 2 the scanner without a camera check, 3 the EtsBlue screen,
        // 4 the colleague list with flag 1; indexes 5 and 6 do nothing.
        if (cn.oa.android.lib.global.AppData.DEBUG) {
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).showSheetActionDialog(new String[]{"手写", "jsapi", "扫一扫",
                        "全站仪", "同事录", "其他", "实物识别"}, new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            UIHelper.pushHandWriteActivity(activity, requestCode);
                        } else if (index == 1) {
                            UIHelper.pushWebViewActivity(activity, "http://jsapi.example:7788/jsapi.html");
                        } else if (index == 2) {
                            UIHelper._startCapture(activity, simpleCapture, backResult, requestCode);
                        } else if (index == 3) {
                            UIHelper.pushEstBlueActivity(activity, requestCode);
                        } else if (index == 4) {
                            UIHelper.pushColleagueByDepartActivity(activity, 1);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                });
            }
            return;
        }
        // Outside debug, the camera must be held or requested; the scan starts at once or from
        // OnAllowed.
        final String[] REQUEST_CAPTURE_PERMISSIONS = {Manifest.permission.CAMERA};
        if (PermissionUtil.shouldAskPermissions()
                && !PermissionUtil.hasPermissions(activity, REQUEST_CAPTURE_PERMISSIONS)) {
            PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> permissions) {
                    Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
                    UIHelper._startCapture(activity, simpleCapture, backResult, requestCode);
                }
            }, REQUEST_CAPTURE_PERMISSIONS);
            return;
        }
        _startCapture(activity, simpleCapture, backResult, requestCode);
    }

    public static void startCommentDetailActivity(Activity activity, long moduleId, long objId,
                                                  long canViewUsersId, CommentInfo parentCommentInfo) {
        // Opens a single comment with its parent; started with pushActivity, so no result comes
        // back.
        Intent intent = UIHelper.getIntent(Comment.SINGLE_COMMENT_DETAIL_ACTIVITY);
        intent.putExtra(Comment.MODULE_ID_COMMENT_KEY, moduleId);
        intent.putExtra(Comment.OBJ_ID_COMMENT_KEY, objId);
        intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canViewUsersId);
        intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, parentCommentInfo);
        UIHelper.pushActivity(activity, intent);
    }

    public static void startCommentReplyActivity(Activity activity,
                                                 CommentInfo parentCommentInfo, long moduleId,
                                                 long objId, long canViewUsersId, ToolkitBean toolkitBean, long ownerId, int requestCode) {
        // Reply screen: the parent comment, ToolkitBean and owner id go under Comment and Toolkit
        // keys.
        Intent intent = UIHelper.getIntent(Comment.COMMENT_REPLY_ACTIVITY);
        intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, parentCommentInfo);
        intent.putExtra(Comment.MODULE_ID_COMMENT_KEY, moduleId);
        intent.putExtra(Comment.OBJ_ID_COMMENT_KEY, objId);
        intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canViewUsersId);
        intent.putExtra(Toolkit.TOOLKIT_BEAN_KEY, toolkitBean);
        intent.putExtra(Comment.OWNER_ID_KEY, ownerId);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void startCommentListActivity(Activity activity, long moduleId, long objId,
                                                boolean isParent, int requestCode, long ownerId, CommentInfo info) {
        // Comment list chain: the shorter forms default canComment and isPublic to true and
        // canViewUsersId to 0L.
        startCommentListActivity(activity, moduleId, objId, isParent, true, true, requestCode, ownerId, info);
    }

    public static void startCommentListActivity(Activity activity, long moduleId, long objId,
                                                boolean isParent, boolean canComment, boolean isPublic,
                                                int requestCode, long ownerId, CommentInfo info) {
        startCommentListActivity(activity, moduleId, objId, 0L, isParent, canComment, isPublic, requestCode, ownerId, info);
    }

    public static void startCommentListActivity(Activity activity, long moduleId, long objId,
                                                long canViewUsersId,
                                                boolean isParent, int requestCode, long ownerId, CommentInfo info) {
        startCommentListActivity(activity, moduleId, objId, canViewUsersId, isParent, true, true, requestCode, ownerId, info);
    }

    public static void startCommentListActivity(Activity activity, long moduleId, long objId,
                                                long canViewUsersId, boolean isParent, boolean canComment,
                                                boolean isPublic, int requestCode, long ownerId, CommentInfo info) {
        Intent intent = UIHelper.getIntent(Comment.COMMENT_LIST_ACTIVITY);
        intent.putExtra(Comment.MODULE_ID_COMMENT_KEY, moduleId);
        intent.putExtra(Comment.OBJ_ID_COMMENT_KEY, objId);
        intent.putExtra(Comment.IS_PARENT_KEY, isParent);
        intent.putExtra(Comment.CAN_COMMENT_KEY, canComment);
        intent.putExtra(Comment.IS_PUBLIC_KEY, isPublic);
        intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canViewUsersId);
        intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, info);
        intent.putExtra(Comment.OWNER_ID_KEY, ownerId);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushModuleHomeActivity(Activity activity, AppModule.ModuleCode moduleCode,
                                              Bundle bundle, int requestCode) {
        // Builds the home action from the module: the lower-cased toString of moduleCode goes
        // between the app prefix and ".ui.Home". UNKOWN is sent to the generic home instead, and
        // bundle is copied into the intent as extras.
        Intent intent = UIHelper.getIntent("cn.oa.android.app." + moduleCode.toString().toLowerCase() + ".ui.Home");
        if (moduleCode == AppModule.ModuleCode.UNKOWN) {
            intent = UIHelper.getIntent("cn.oa.android.app.generic.ui.Home");
        }
        intent.putExtras(bundle);
        UIHelper.pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushWebViewX5Activity(Context context, String url) {
        // X5 web view: title bar shown and WEB_VIEW_X5_KEY true.
        pushWebViewActivity(context, url, true, true);
    }

    public static void pushWebViewActivity(Context context, String url) {
        // Default web view: title bar shown, X5 off.
        pushWebViewActivity(context, url, true);
    }

    public static void pushWebViewActivity(Context context, String url, Boolean setTitleBar) {
        pushWebViewActivity(context, url, setTitleBar, false);
    }

    public static void pushWebViewActivity(Context context, String url, Boolean setTitleBar, Boolean isX5Mode) {
        // setTitleBar is unboxed by the ternary, so null throws NullPointerException, and the
        // choice is sent as a string rather than a boolean. An Activity context uses pushActivity;
        // any other Context starts with NEW_TASK, which setFlags applies in place of existing
        // flags.
        Intent intent = UIHelper.getIntent(UIHelper.WEB_VIEW_ACTIVITY);
        intent.putExtra(UIHelper.URL_KEY, url);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(UIHelper.COOKIES_KEY, false);
        // title bar is shown or hidden depending on the argument
        intent.putExtra(UIHelper.WEB_SET_TITLE_BAR_KEY,
                setTitleBar ? "show" : "hide");
        intent.putExtra(UIHelper.WEB_VIEW_X5_KEY, isX5Mode);

        if (context instanceof Activity) {
            pushActivity((Activity) context, intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIHelper.startActivity(context, intent);
        }
    }

    public static void pushWebViewActivity(Activity activity, String url, int requestCode) {
        // Web view for a result: only the URL and the cookies flag are sent, so the title bar and
        // X5 extras are absent.
        Intent intent = UIHelper.getIntent(UIHelper.WEB_VIEW_ACTIVITY);
        intent.putExtra(UIHelper.URL_KEY, url);
        intent.putExtra(UIHelper.COOKIES_KEY, false);
        pushActivityForResult(activity, intent, requestCode);
    }

    /**
     * Dialog for switching debug mode and the H5 address.
     */
    public static void showDebugView(final Activity context) {
        // Inflates the debug layout, ticks the box from the global DEBUG flag and shows the stored
        // H5 address, falling back to the APP_HOME_H5_URL meta-data value when none is stored.
        // context must be an ActivityBase for the dialog cast.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_debug, null);
        final EditText inputView = ((EditText) view.findViewById(R.id.etInput));
        final CheckBox debugCheckBox = ((CheckBox) view.findViewById(R.id.cbDebug));
        debugCheckBox.setChecked(cn.oa.android.lib.global.AppData.DEBUG);
        final TextView tvUrl = ((TextView) view.findViewById(R.id.tvCurrentURL));
        tvUrl.setText("当前个人端地址为: " + (String) SharedPreferencesUtils.getParam(context,
                "web_h5_url",
                cn.oa.android.api.AppData.getMetaDataValue(context, "APP_HOME_H5_URL", "")));
        ((ActivityBase) context).showDialog("", view, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the global flag is set from the check box and then handed to
                // AppUtil.setDebug, and a toast reports the new mode.
                cn.oa.android.lib.global.AppData.DEBUG = debugCheckBox.isChecked();
                AppUtil.setDebug(cn.oa.android.lib.global.AppData.DEBUG);
                String path = inputView.getText().toString();
                showToast(context, "DEBUG MODE " + (cn.oa.android.lib.global.AppData.DEBUG ? "On" : "Off"));

                if (!TextUtils.isEmpty(path)) {
                    if (!path.startsWith("http://") && !path.startsWith("https://")) {
                        path = "http://" + path;
                    }

                    SharedPreferencesUtils.setParam(context, "web_h5_url", path);
                    showToast(context, "当前Url为: " + path);
                }
            }
        });

    }

}
