/*
 * Assembles the query parameters for a long list of server endpoints: comments, work-circle posts
 * and praise, workflow cases and invitations, check-ins and GPS tracks, data-selection lists, user
 * features, common groups and OA-code lookup. It then hands each request to the inherited fh
 * helper together with a response parser. Callback-style methods return nothing and pass an
 * HttpCallBack through; the synchronous variants return fh's result or throw. Several builders
 * only return an AjaxParams instead of sending, and methods that accept an AjaxParams
 * (addCommentData, deleteComment, getCommentList, postCaseInDataSync, testGet2) take such a
 * prepared set. Workflow submissions carry two nested JSON strings, wfdata and formdata, inside
 * the outer parameters. Apart from the shared apiClient instance, every field declared here is a
 * constant path.
 */
package cn.oa.android.api;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import cn.oa.android.api.parsers.json.AddBlogParse;
import cn.oa.android.api.parsers.json.AddVenueParser;
import cn.oa.android.api.parsers.json.AuthCodeParse;
import cn.oa.android.api.parsers.json.CheckAttachmentParser;
import cn.oa.android.api.parsers.json.CommentAttachmentInfo;
import cn.oa.android.api.parsers.json.CommentAttachmentParser;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.api.parsers.json.CustomerContactParser;
import cn.oa.android.api.parsers.json.FlowParser;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListParser;
import cn.oa.android.api.parsers.json.InviteCheckParser;
import cn.oa.android.api.parsers.json.LocationAttachmentParser;
import cn.oa.android.api.parsers.json.LocationParser;
import cn.oa.android.api.parsers.json.PushListParse;
import cn.oa.android.api.parsers.json.TodayListParser;
import cn.oa.android.api.parsers.json.TodayParser;
import cn.oa.android.api.parsers.json.TrackConfigParser;
import cn.oa.android.api.parsers.json.UpdateResultInfoParser;
import cn.oa.android.api.parsers.json.UserFeatureParser;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.api.parsers.json.ZoneParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.process.api.parser.CaseNeedParamsParser;
import cn.oa.android.app.component.process.parser.ApprovalParser;
import cn.oa.android.app.component.process.parser.FlowContentParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportParser;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request parameters for each server endpoint, starting from getAjaxParams() and
 * buildReqData in AppClient. Most paths go through fullComUrl. checkUpdate and writeDebugLog use
 * fullUserUrl, and the two portrait methods use the DATA_VERIFY_URL setting.
 */
public class ApiClient extends AppClient {

    /**
     * Instance path constants used only inside this class; the three comment paths are resolved by
     * addCommentData, deleteComment and getCommentList, whose parameters come from the matching
     * get*CommentParams builders.
     */
    private final String url_commentlist = "/mobile/comment/api/apigetlist?";
    private final String url_addcomment = "/mobile/comment/api/apiadd?";
    private final String url_deletecomment = "/mobile/comment/api/apidel?";
    private final String url_checkin = "/mobile/locate/api/apiadd?";
    private final String url_checkinrecord = "/mobile/locate/api/apigetlist?";
    private final String url_checkin_editcontent = "mobile/locate/api/apiedit?";
    private final String url_appdetaildelete = "/mobile/engine/api/del?";
    private final String url_objsigntoreaded = "/mobile/user/api/apisaveop?";
    private final String url_photolist = "/mobile/photo/api/apigetlist?";
    private final String url_submitphoto = "/mobile/photo/api/apiadd";

    //请求地址
    public static final String API_SAVE_GPS = "/mobile/m96819672808165220/api/apisavegps";
    public static final String API_GET_TRACE_CONF = "/mobile/m96819672808165220/api/apigettraceconf";
    public static final String API_POST_SITE = "/mobile/m96685493600651804/api/apipostsite";
    public static final String API_GET_DEPARTMENT_DETAIL = "/mobile/enterprise/api/apigetdeptdetail";
    public static final String API_GET_CASE_FLOW_INFO = "/mobile/workflow/api/apigetwfinfo";
    public static final String API_GET_CASES_NEED_PARAMS = "/mobile/workflow/api/getcaseparam";
    public static final String API_RECALL = "mobile/workflow/api/recallstep";
    public static final String API_REPEAL = "/mobile/engine/api/repeal";
    public static final String API_REMIND_UNREAD = "/mobile/alarm/api/apisendalarm";
    public static final String API_INVITE_CHECK = "/mobile/workflow/api/invitecheck";
    public static final String API_INVITE_CHANGE = "/mobile/workflow/api/invitecase";
    /**
     * Shared by testGet2 and postCaseInDataSync, which differ only in taking a callback versus
     * returning fh's result directly.
     */
    public static final String API_SUBMIT_OR_HANDLE = "/mobile/workflow/api/apisubmitcasedata";

    public static final String API_GET_DATASHOW = "/mobile/listdata/api/apigetdatashow";
    public static final String API_CHECK_RECORD_DETAIL = "/mobile/locate/api/apidetail";
    public static final String API_CUSTOMER_CONTACTS = "/mobile/customer/api/apigetcontactlist";
    /**
     * The three save paths below share one request shape in saveUserFeatureBleMac,
     * saveUserFeatureFaceId and saveUserFeatureFingerId: a single featureid value plus terminal
     * "1003".
     */
    public static final String API_GET_USER_FEATURE = "/mobile/user/api/getuserfeature";
    public static final String API_GET_USER_FEATURE_BLEMAC = "/mobile/user/api/apisaveblemac"; //保存用户BLE_MAC
    public static final String API_GET_USER_FEATURE_FACEID = "/mobile/user/api/apisavefaceid"; //保存用户FACE_ID
    public static final String API_GET_USER_FEATURE_FINGERID = "/mobile/user/api/apisavefingerid"; //保存用户FINGER_ID
    public static final String API_GET_FORM_FLOW = "/mobile/workflow/api/getformworkflow";
    public static final String API_GET_VACATION_TYPE = "/moblie/m97187077497552900/api/apigetvacationtype";
    public static final String API_GET_VACATION_COUNT = "/moblie/m97187077497552900/api/apicounttimehttp";
    public static final String API_ADD_CATEGORY = "/mobile/engine/api/apiadddatasource";
    public static final String GET_PREINSTALL_OPINION = "web/m97198739222954041/mobile/api/apigetdatalist";
    public static final String API_GET_DATA_SELECTION = "/mobile/listdata/api/apigetformlist"; //数据选择初始化接口
    public static final String API_GET_DATA_SELECTION_RL = "/mobile/listdata/api/apigetreportlist";//数据选择初始化接口
    public static final String API_GET_DATA_SELECTION_LD = "/mobile/listdata/api/apigetdatalist";//数据源列表
    public static final String CASES_GET_SITUATION = "/mobile/workflow/api/apigetsituation";

    /**
     * Used by findOaCode and verifyOaCode, which both identify the device through terminalCode and
     * terminal "1003".
     */
    private static final String URL_API_FIND_OA_CODE = "/moblie/authadmin/api/findcode";//查找oa编码
    private static final String URL_API_VERIFY_OA_CODE = "/moblie/authadmin/api/verifycode";//校验oa编码
    private static final String URL_API_TODAY_LIST = "/mobile/today/api/list";//todaylist
    private static final String URL_API_TASK_QUICKADD = "/mobile/task/api/quickaddtask";//添加任务
    private static final String URL_API_ADDVENUE = "/mobile/engine/api/addvenue";//添加工作事件
    private static final String URL_API_ADD_BLOG = "/mobile/blog/api/apiaddblog";//添加工作圈
    private static final String URL_API_DELETE_BLOG = "/mobile/blog/api/apideleteblog";//删除工作圈
    private static final String URL_API_PRAISE = "/mobile/blog/api/apipraiseblog";//赞
    private static final String URL_API_WRITE_LOG = "/mobile/login/api/apiwritelog";//写日志
    private static final String URL_API_GET_BLOG_LIST = "/mobile/blog/api/apigetbloglist";//工作圈列表
    private static final String URL_API_CHECK_UPDATE = "/mobile/sys/api/apiupgrade";//检测更新
    private static final String URL_GET_GROUP_LIST = "mobile/datasource/api/apigetgrouplist";//常用分组管理列表
    private static final String URL_SAVE_GROUP = "mobile/datasource/api/apisavegroup";//编辑或添加分组
    private static final String URL_DELETE_GROUP = "/mobile/datasource/api/apideletegroup";
    private static final String URL_PUSH_LIST = "/mobile/msg/api/apigetpushlist";

    public static final String URL_GET_WATERMARK_IMAGE = "/file/ajax/set_watermark_image";

    /**
     * Has no trailing "?" because getProcessViewLink appends its own query string after resolving
     * this path.
     */
    public final static String LINK_PROCESS_VIEW = "html/workflow/page/pagegetwfsteps";//工作流节点
    //H5界面
    public static final String HTML_MSG_PAGE = "/html/msg/page/index?reqdata=";//HMLT5消息Hybird界面

    /**
     * Created on the first getInstance() call and reused by every later one.
     */
    private static ApiClient apiClient;

    public ApiClient() {
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static ApiClient getInstance() {
        if (null == apiClient) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    /**
     * 发表一条评论ajaxParams
     */
    public AjaxParams getAddCommentParams(String reTag, String content, String moduleid, String objid, long canviewusers) {
        // Starts from the shared comment base so moduleid and objid are already set. attid is
        // always sent as an empty string here, and canviewusers is only added when non-zero: 0
        // leaves the key out entirely, while 42 is sent as "42".
        AjaxParams ajaxParams = getCommentAjaxParams(moduleid, objid);
        ajaxParams.put("parentid", reTag);
        ajaxParams.put("content", content);
        ajaxParams.put("attid", "");
        if (canviewusers != 0) {
            ajaxParams.put("canviewusers", canviewusers + "");
        }
        return ajaxParams;
    }

    /**
     * Common base for the add, list and delete comment builders. It puts moduleid and objid on top
     * of getAjaxParams() and logs them with the current user and enterprise ids for debugging.
     */
    private AjaxParams getCommentAjaxParams(String moduleid, String objid) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", moduleid);
        ajaxParams.put("objid", objid);
        Log.d("adad", "ajax===moduleid=" + moduleid + ";objid=" + objid + ";userid=" + AppContextBase.getInstance().getUserNo() + ";entid=" + AppContextBase.getInstance().getUserInfo().getEntid());
        return ajaxParams;
    }

    /**
     * 获取评论列表
     */
    public AjaxParams getCommentListParams(String reTag, String lastsynctime, String lastgetid, String pagesize, String moduleid, String objid, boolean isFirst, boolean iscanseeall) {
        // Builds the paging request for a comment thread. On the first page (isFirst true) the
        // caller's lastsynctime and lastgetid are discarded and both are sent as "0", so paging
        // starts from the beginning whatever values were passed in.
        AjaxParams ajaxParams = getCommentAjaxParams(moduleid, objid);
        ajaxParams.put("parentid", reTag);
        ajaxParams.put("lastsynctime", lastsynctime);
        ajaxParams.put("lastgetid", lastgetid);
        ajaxParams.put("pagesize", pagesize);
        // Removing each key before putting "0" leaves only the reset value under that key; for
        // example lastgetid "57" becomes "0".
        if (isFirst) {
            ajaxParams.remove("lastsynctime");
            ajaxParams.put("lastsynctime", "0");
            ajaxParams.remove("lastgetid");
            ajaxParams.put("lastgetid", "0");
        }
        // The boolean is sent as the string flag "1" or "0"; the key is present in both cases.
        if (iscanseeall) {
            ajaxParams.put("iscanseeall", "1");
        } else {
            ajaxParams.put("iscanseeall", "0");
        }
        return ajaxParams;
    }

    /**
     * Identifies the comment to delete by commentid and its thread by parentid, on top of the
     * moduleid and objid from the comment base.
     */
    public AjaxParams getDeleteCommentParams(String parentid, String commentid, String moduleid, String objid) {
        AjaxParams ajaxParams = getCommentAjaxParams(moduleid, objid);
        ajaxParams.put("parentid", parentid);
        ajaxParams.put("commentid", commentid);
        return ajaxParams;
    }

    /**
     * Unlike the other senders, neither fullComUrl nor buildReqData is applied, so the caller must
     * supply the complete URL and the final parameter set; the result of fh.getSync is cast to
     * String.
     */
    public String addAttSync(String url, AjaxParams ajaxParams) throws Throwable {
        return (String) fh.getSync(url, ajaxParams);
    }

    /**
     * Expects ajaxParams already built by getAddCommentParams. Only buildReqData is applied here,
     * and the parsed result is cast to CommentInfo.
     */
    public CommentInfo addCommentData(AjaxParams ajaxParams, CommentParser parser) throws Throwable {
        return (CommentInfo) fh.getSync(fullComUrl(url_addcomment), buildReqData(ajaxParams), parser);
    }

    /**
     * 删除评论
     */
    public ResultInfo deleteComment(AjaxParams ajaxParams, ResultParser parser) throws Throwable {
        // Expects ajaxParams from getDeleteCommentParams.
        return (ResultInfo) fh.getSync(fullComUrl(url_deletecomment), buildReqData(ajaxParams), parser);
    }

    /**
     * The module and object ids travel twice: as strings inside ajaxParams (from
     * getCommentListParams) and as longs given to the CommentAttachmentParser constructor.
     */
    public CommentAttachmentInfo getCommentList(AjaxParams ajaxParams, long moduleid, long objid) throws Throwable {
        return (CommentAttachmentInfo) fh.getSync(fullComUrl(url_commentlist), buildReqData(ajaxParams), new CommentAttachmentParser(moduleid, objid));
    }


    /**
     * One of the few callback methods that uses fh.post rather than fh.get. Coordinates are sent
     * through string concatenation, so a longitude of 116.5 is sent as "116.5".
     */
    public void postSite(long objid, double lng, double lat, String addr, String remark, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("objid", objid + "");
        ajaxParams.put("lng", lng + "");
        ajaxParams.put("lat", lat + "");
        ajaxParams.put("addr", addr);
        ajaxParams.put("remark", remark);
        fh.post(fullComUrl(API_POST_SITE), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * The objid argument is sent under the key deptid.
     */
    public void getDepartmentDetail(long objid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("deptid", objid + "");
        fh.get(fullComUrl(API_GET_DEPARTMENT_DETAIL), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * The numeric id is converted to text before sending; the same praise-style ResultParser is
     * used for the reply.
     */
    public void deleteBlog(long blogId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("blogid", blogId + "");
        fh.get(fullComUrl(URL_API_DELETE_BLOG), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * audiences must be non-null because toString() is called on it; objtitle and objurl are
     * always sent empty. The sourcetype argument goes out under the key level, and type carries
     * the ReplyType code string.
     */
    public void addBlog(ReplyType type, long moduleid, long objid, long parentid, String content, JSONObject audiences, String attid, int sourcetype, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("type", type.value());
        ajaxParams.put("moduleid", moduleid + "");
        ajaxParams.put("objid", objid + "");
        ajaxParams.put("objtitle", "");
        ajaxParams.put("objurl", "");
        ajaxParams.put("parentid", parentid + "");
        ajaxParams.put("content", content);
        ajaxParams.put("audiences", audiences.toString());
        ajaxParams.put("attid", attid);
        ajaxParams.put("level", sourcetype + "");
        fh.get(fullComUrl(URL_API_ADD_BLOG), buildReqData(ajaxParams), new AddBlogParse(), callBack);
    }

    /**
     * value() and toString() both return the same code string, which getBlogList sends as
     * selecttype.
     */
    public enum SelectType {
        LIST("list"),
        DETAIL("detail");
        private String nCode;

        SelectType(String number) {
            nCode = number;
        }

        public String toString() {
            return String.valueOf(nCode);
        }

        public String value() {
            return nCode;
        }
    }

    /**
     * Code strings sent as the type key by addBlog and getBlogList.
     */
    public enum ReplyType {
        DYNAMIC("20741000"),
        REPLY("20741001");
        private String nCode;

        ReplyType(String number) {
            nCode = number;
        }

        public String toString() {
            return String.valueOf(nCode);
        }

        public String value() {
            return nCode;
        }
    }


    /**
     * Code strings for blog list queries; getBlogList takes method as a plain String, so these are
     * not enforced there.
     */
    public enum Method {
        ALL("20743000"),
        ALL_I_CAN("20743001"),
        MY_SHARE("20743002"),
        NOTICE_ME("20743003"),
        MY_PRAISE("20743004"),
        PRAISED_ME("20743005"),
        SAME_DEP("20743006"),
        SOMEONE_SHARE("20743007");
        private String nCode;

        Method(String number) {
            nCode = number;
        }

        public String toString() {
            return String.valueOf(nCode);
        }

        public String value() {
            return nCode;
        }
    }

    /**
     * Every argument is sent as text; string concatenation turns a null lastblogid into "null",
     * whereas method, keyword and rule are put as given. otherUserId goes out as otheruserid, and
     * the response is parsed with ZoneParser.
     */
    public void getBlogList(SelectType selectType, ReplyType type, long objid, long parentid, String lastblogid, int limit, String method, String keyword, String rule, long otherUserId, long moduleid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("selecttype", selectType.value());
        ajaxParams.put("type", type.value());
        ajaxParams.put("moduleid", moduleid + "");
        ajaxParams.put("objid", objid + "");
        ajaxParams.put("parentid", parentid + "");
        ajaxParams.put("lastblogid", lastblogid + "");
        ajaxParams.put("limit", limit + "");
        ajaxParams.put("method", method);
        ajaxParams.put("keyword", keyword);
        ajaxParams.put("rule", rule);
        ajaxParams.put("otheruserid", otherUserId + "");
        fh.get(fullComUrl(URL_API_GET_BLOG_LIST), buildReqData(ajaxParams), new ZoneParser(), callBack);
    }


    /**
     * Pairs with getPraiseHttpCallBack, whose onSuccess casts the parsed result to ResultInfo,
     * matching the ResultParser used here.
     */
    public void praiseBlog(String blogId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("blogid", blogId);
        fh.get(fullComUrl(URL_API_PRAISE), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    public AjaxParams getApproveParams(long picId, long formId, long moduleId, String wordFlowId, String nodeId,
                                       String caseId, String optType, String applyType, String fastApprove,
                                       String sendSMS, String needSendNoticeToApplyUser, String nextPostUser, String dataAddress,
                                       String superUser, String signPath, String attachmentId, String remark, String tendency,
                                       String retrunTo, String returnBack, String wFVersionId, String supervisor, String flowId, String
                                               flowName, String nextApprove, String nextPostOperator, String retainedNode,
                                       String nodeOperator) {
        // Only builds parameters and does not send them. Argument names differ from the keys:
        // picId goes out as objid, wordFlowId as caseid, nodeId as casenodeid, caseId as
        // caseuserid, flowId as nodeid, flowName as nodename, supervisor as node_select_turn,
        // nextApprove as free_node, nextPostOperator as next_select_turn, retainedNode as
        // node_limit_turn and nodeOperator as switchlist.
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("objid", picId + "");
        ajaxParams.put("formid", formId + "");
        ajaxParams.put("moduleid", moduleId + "");
        ajaxParams.put("caseid", wordFlowId);
        ajaxParams.put("casenodeid", nodeId);
        ajaxParams.put("caseuserid", caseId);
        ajaxParams.put("opstate", optType);
        ajaxParams.put("type", applyType);//申请人
        ajaxParams.put("mobi_alarmuser", fastApprove);//快递审批
        ajaxParams.put("alarm_way", sendSMS);//发送短信
        ajaxParams.put("always_tell_approver", needSendNoticeToApplyUser);
        ajaxParams.put("tell_next_undertakers", nextPostUser);
        ajaxParams.put("applicant_data", dataAddress);//申请人data
        ajaxParams.put("creator_udp", superUser);//mobile_creator
        ajaxParams.put("signpath", signPath);
        ajaxParams.put("attid", attachmentId);
        ajaxParams.put("remark", remark);
        ajaxParams.put("attitude", tendency);
        ajaxParams.put("returnstep", retrunTo);//return to
        ajaxParams.put("returntype", returnBack);//退回
        ajaxParams.put("wfversionid", wFVersionId);
        ajaxParams.put("node_select_turn", supervisor);
        ajaxParams.put("nodeid", flowId);
        ajaxParams.put("nodename", flowName);
        ajaxParams.put("free_node", nextApprove);
        ajaxParams.put("next_select_turn", nextPostOperator);
        ajaxParams.put("node_limit_turn", retainedNode);
        ajaxParams.put("switchlist", nodeOperator);
        return ajaxParams;
    }

    /**
     * All four values are converted with String.valueOf; time is sent unchanged under the key
     * date.
     */
    public void getTodayList(int pageIndex, int pageSize, long time, int tab, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("pageindex", String.valueOf(pageIndex));
        ajaxParams.put("pagesize", String.valueOf(pageSize));
        ajaxParams.put("date", String.valueOf(time));
        ajaxParams.put("tab", String.valueOf(tab));
        fh.get(fullComUrl(URL_API_TODAY_LIST), buildReqData(ajaxParams), new TodayListParser(), callBack);
    }

    /**
     * The task text goes out as title, and the reply is parsed with TodayParser.
     */
    public void quickAddTask(String input, String time, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("title", input);
        ajaxParams.put("date", time);
        fh.get(fullComUrl(URL_API_TASK_QUICKADD), buildReqData(ajaxParams), new TodayParser(), callBack);
    }

    public void addVenue(String title, String phone, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("title", title);
        ajaxParams.put("phone", phone);
        fh.get(fullComUrl(URL_API_ADDVENUE), buildReqData(ajaxParams), new AddVenueParser(), callBack);
    }


    /**
     * posiId is sent as moduleid and modeId as objid; opt is passed through as type.
     */
    public void remindUnread(long posiId, long modeId, String opt, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", posiId + "");
        ajaxParams.put("objid", modeId + "");
        ajaxParams.put("type", opt);
        fh.get(fullComUrl(API_REMIND_UNREAD), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    public void writeDebugLog(String info, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("content", info);
        fh.get(fullUserUrl(URL_API_WRITE_LOG), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Logs the fully resolved URL before sending; deviceId goes out as identify and oaType as
     * optype.
     */
    public void checkUpdate(String version, String deviceId, String oaType, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("curver", version);
        ajaxParams.put("identify", deviceId);
        ajaxParams.put("optype", oaType);
        String url = fullUserUrl(URL_API_CHECK_UPDATE);
        Logger.getLogger().i("====req url===" + url);
        fh.get(url, buildReqData(ajaxParams), new UpdateResultInfoParser(), callBack);
    }

    public void getCasesParams(long moduleid, long forId, long cid, long nodeId, String spid, int Casetype, long userID,
                               long deptId, String propID, HttpCallBack callBack) {
        // Argument names map to different keys: forId to formid, cid to caseid, nodeId to
        // casenodeid, spid to wfversionid, Casetype to required, and propID to applicant_posnid.
        // String.valueOf on a null String argument sends the text "null".
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", String.valueOf(moduleid));
        ajaxParams.put("formid", String.valueOf(forId));
        ajaxParams.put("caseid", String.valueOf(cid));
        ajaxParams.put("casenodeid", String.valueOf(nodeId));
        ajaxParams.put("wfversionid", String.valueOf(spid));
        ajaxParams.put("required", String.valueOf(Casetype));
        ajaxParams.put("applicant_userid", String.valueOf(userID));
        ajaxParams.put("applicant_deptid", String.valueOf(deptId));
        ajaxParams.put("applicant_posnid", String.valueOf(propID));
        Log.i("chx", "参数" + ajaxParams.toString());
        fh.get(fullComUrl(API_GET_CASES_NEED_PARAMS), buildReqData(ajaxParams),
                new CaseNeedParamsParser(), callBack);
    }

    /**
     * Only the id fields are sent; the reply is parsed with InviteCheckParser.
     */
    public void inviteCheck(String casenodeId, long caseid, long moduleId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        Log.i("chx", " 参数准备");
        ajaxParams.put("casenodeid", casenodeId);
        ajaxParams.put("caseid", caseid + "");
        ajaxParams.put("moduleid", moduleId + "");
        fh.get(fullComUrl(API_INVITE_CHECK), buildReqData(ajaxParams),
                new InviteCheckParser(), callBack);
    }

    /**
     * inviter goes out under the key "inviteer", spelled as written; op is passed through
     * unchanged.
     */
    public void saveOrInvokeInvite(String caseid, String casenodeId, String remark, String
            inviter, String invitetype, String openviews, long moduleId, String op, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("caseid", caseid);
        ajaxParams.put("casenodeid", casenodeId);
        ajaxParams.put("remark", remark);
        ajaxParams.put("inviteer", inviter);
        ajaxParams.put("invitetype", invitetype);
        ajaxParams.put("openviews", openviews);
        ajaxParams.put("moduleid", moduleId + "");
        ajaxParams.put("op", op);
        fh.get(fullComUrl(API_INVITE_CHANGE), buildReqData(ajaxParams),
                new ResultParser(), callBack);
    }

    /**
     * uid is sent as caseuserid alongside the case and node ids.
     */
    public void recallStep(String caseid, String casenodeId, String uid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("caseid", caseid);
        ajaxParams.put("casenodeid", casenodeId);
        ajaxParams.put("caseuserid", uid);
        fh.get(fullComUrl(API_RECALL), buildReqData(ajaxParams),
                new ResultParser(), callBack);
    }


    /**
     * Sends to the API_REPEAL path with the object and module ids.
     */
    public void revocationDraft(long objid, long moduleId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("objid", objid + "");
        ajaxParams.put("moduleid", moduleId + "");
        fh.get(fullComUrl(API_REPEAL), buildReqData(ajaxParams), new ResultParser(), callBack);
    }


    /**
     * Requests the flows for a form: the request carries formid from foId, a caseid of "0" and the
     * CASES module code from AppModule.
     */
    public void getFlows(long cid, long foId, long mId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("caseid", String.valueOf(0));
        ajaxParams.put("formid", String.valueOf(foId));
        ajaxParams.put("moduleid", AppModule.ModuleCode.CASES.value() + "");
        fh.get(fullComUrl(API_GET_FORM_FLOW), buildReqData(ajaxParams),
                new FlowParser(), callBack);
    }

    /**
     * Builds the same request as the callback overload. Any Throwable, whether from building or
     * from fh.getSync, is printed and swallowed, so a null return is the only sign of failure.
     */
    public Object getFlows(long caseId, long formId, long moduleId) {
        try {
            AjaxParams ajaxParams = getAjaxParams();
            ajaxParams.put("caseid", String.valueOf(0));
            ajaxParams.put("formid", String.valueOf(formId));
            ajaxParams.put("moduleid", AppModule.ModuleCode.CASES.value() + "");
            // 下列方法禁止在主线程执行
            return fh.getSync(fullComUrl(API_GET_FORM_FLOW), buildReqData(ajaxParams), new FlowParser());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All four ids are sent as decimal strings, and the reply is parsed with FlowContentParser.
     */
    public void getFlowInfo(long formId, long caseId, long moduleId, long dataId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("formid", String.valueOf(formId));
        ajaxParams.put("caseid", String.valueOf(caseId));
        ajaxParams.put("moduleid", String.valueOf(moduleId));
        ajaxParams.put("dataid", String.valueOf(dataId));
        fh.get(fullComUrl(API_GET_CASE_FLOW_INFO), buildReqData(ajaxParams), new FlowContentParser(), callBack);
    }

    /**
     * Wraps a form's fields into wfdata and formdata JSON strings for a save with savetype "1101".
     * Only the new parameter set is returned; the input params are read but not changed.
     */
    public AjaxParams getJustFormParams(AjaxParams params) {
        AjaxParams ajaxParams = getAjaxParams();
        Map<String, Object> map_json_wfdata = new HashMap<String, Object>();
        map_json_wfdata.put("opstate", "0");// 数据
        Map<String, Object> map_json_formdata = StringUtils.initFormParams(params);
        // An objid of "-1" or "0" is dropped from formdata, so the server receives no objid at all
        // in that case.
        if ("-1".equals(params.getValue("objid")) || "0".equals(params.getValue("objid"))) {
            map_json_formdata.remove("objid");
        }
        // savetype is written both inside the formdata JSON and again as a top-level key.
        map_json_formdata.put("savetype", "1101");
        try {
            List<BasicNameValuePair> p = params.getParamsList();
            // Scans every pair named "flow" and reads flowID from its JSON value, defaulting to
            // "". If several "flow" pairs exist, the last one wins; with none, wfdata holds only
            // opstate. For example, the value {"flowID":"88"} puts wfversionid "88" into wfdata.
            for (BasicNameValuePair name : p) {
                if ("flow".equals(name.getName())) {
                    Log.i("chx", "值 :" + name.getName() + " -- " + name.getValue());
                    map_json_wfdata.put("wfversionid", JSONUtils.getString(name.getValue(), "flowID", ""));
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // wfdata and formdata are serialized to JSON strings, so the server receives nested JSON
        // inside ordinary parameters.
        ajaxParams.put("wfdata", JSONUtils.toJson(map_json_wfdata));
        ajaxParams.put("formdata", JSONUtils.toJson(map_json_formdata));
        ajaxParams.put("savetype", "1101");
        return ajaxParams;
    }

    /**
     * Same construction as getJustFormParams, including the objid drop and the flow scan, but with
     * savetype "1031" in both places and without the debug log.
     */
    public AjaxParams getCaseDraftParams(AjaxParams params) {
        AjaxParams ajaxParams = getAjaxParams();
        Map<String, Object> map_json_wfdata = new HashMap<String, Object>();
        map_json_wfdata.put("opstate", "0");// 数据
        Map<String, Object> map_json_formdata = StringUtils.initFormParams(params);
        if ("-1".equals(params.getValue("objid")) || "0".equals(params.getValue("objid"))) {
            map_json_formdata.remove("objid");
        }
        map_json_formdata.put("savetype", "1031");
        try {
            List<BasicNameValuePair> p = params.getParamsList();
            for (BasicNameValuePair name : p) {
                if ("flow".equals(name.getName())) {
                    map_json_wfdata.put("wfversionid", JSONUtils.getString(name.getValue(), "flowID", ""));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ajaxParams.put("wfdata", JSONUtils.toJson(map_json_wfdata));
        ajaxParams.put("formdata", JSONUtils.toJson(map_json_formdata));
        ajaxParams.put("savetype", "1031");
        return ajaxParams;
    }

    /**
     * The formid argument is sent as nodetagid, with paging values taken from indexPage and
     * pageSize. The reply is parsed by a GroupParser built around an ApprovalParser.
     */
    public void getAppovalDetail(long caseid, String formid, int indexPage, int pageSize, HttpCallBack
            callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("caseid", caseid + "");
        ajaxParams.put("nodetagid", formid);
        ajaxParams.put("pageindex", indexPage + "");
        ajaxParams.put("pagesize", pageSize + "");
        fh.get(fullComUrl(CASES_GET_SITUATION), buildReqData(ajaxParams), new GroupParser
                (new ApprovalParser()), callBack);
    }

    /**
     * Returns a callback that shows a progress dialog on start and removes it on success or
     * failure. On success it updates the ZoneItemInfo in place and refreshes the adapter; headView
     * is accepted but not touched.
     */
    public HttpCallBack getPraiseHttpCallBack(final ActivityBase context, final ZoneItemInfo info, final android.widget.BaseAdapter adapter, final android.view.View headView) {
        return new HttpCallBack() {
            @Override
            public void onStart() {
                context.showProgressDialog();
            }

            @Override
            public void onSuccess(Object t) {
                // The cast expects the ResultInfo produced by the ResultParser that praiseBlog
                // uses.
                ResultInfo result = (ResultInfo) t;
                context.removeProgressDialog();
                // When ret is not SUCCESS, nothing changes and the adapter is not notified; only
                // the dialog has been removed.
                if (result.getRet() == AppData.RET.SUCCESS) {
                    // value is the server's praise delta, defaulting to 0 when absent. It is added
                    // to the count directly, so 1 raises a count of 4 to 5 and -1 lowers it to 3.
                    int value = JSONUtils.getInt(result.getResData(), "value", 0);
                    info.setPraisecount(info.getPraisecount() + value);
                    // With a value of 0 the praise user list is left untouched, but the adapter is
                    // still notified below.
                    if (value != 0) {
                        try {
                            List<Long> listUser = cn.oa.android.app.component.util.JSONUtils.parserUsers(info.getPraise());
                            // Un-praise: removes the current user from the list and re-enables
                            // praising. Long.valueOf makes List.remove match by object rather than
                            // treat the id as an index.
                            if (value == -1) {
                                if (listUser.contains(AppContextBase.getInstance().getUserNo()))
                                    listUser.remove(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                                info.setPraisepermit(true);

                            } else if (value == 1) {
                                // Praise: adds the current user once, skipping duplicates, and
                                // disables further praising.
                                if (!listUser.contains(AppContextBase.getInstance().getUserNo()))
                                    listUser.add(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                                info.setPraisepermit(false);

                            }
                            // Joins the ids with commas and strips the trailing comma. For
                            // example, [5, 7] with user 9 added gives "5,7,9," and then "5,7,9";
                            // an empty list gives "".
                            StringBuilder str = new StringBuilder();
                            for (
                                    Long temp
                                    : listUser) {
                                str.append(temp).append(",");
                            }
                            if (str.length() > 0) {
                                str.deleteCharAt(str.lastIndexOf(","));
                            }
                            JSONObject object = new JSONObject();
                            // Rewrites the praise field as {"user":[{"u":"5,7,9"}]}. A
                            // JSONException here is only printed, leaving the count already
                            // updated but praise unchanged.
                            object.put("user", new JSONArray().put(new JSONObject().put("u", str.toString())));
                            info.setPraise(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // adapter may be null, in which case only the model object is updated.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                context.removeProgressDialog();
            }
        };
    }

    /**
     * Sends the user and enterprise ids as strings; the reply is parsed with DataSourceParser.
     */
    public void getDataSelection(long userid, long entid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("userid", userid + "");
        ajaxParams.put("entid", entid + "");
        fh.get(fullComUrl(API_GET_DATA_SELECTION), buildReqData(ajaxParams), new DataSourceParser(), callBack);
    }

    /**
     * isTab is passed through as istab without conversion.
     */
    public void getDataSelectionReportList(long userid, long entid, long formid, long moduleId, String isTab, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("userid", userid + "");
        ajaxParams.put("entid", entid + "");
        ajaxParams.put("formid", formid + "");
        ajaxParams.put("moduleid", moduleId + "");
        ajaxParams.put("istab", isTab);
        fh.get(fullComUrl(API_GET_DATA_SELECTION_RL), buildReqData(ajaxParams), new DataSourceReportParser(), callBack);
    }

    public void getDataSelectionListData(long userid, long entid, long reportId, int page, String keyWord, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("userid", userid + "");
        ajaxParams.put("entid", entid + "");
        ajaxParams.put("reportid", reportId + "");
        ajaxParams.put("page", page + "");
        // A null or empty keyword leaves the key out, rather than sending an empty filter.
        if (!TextUtils.isEmpty(keyWord)) {
            ajaxParams.put("keyword", keyWord);
        }
        fh.get(fullComUrl(API_GET_DATA_SELECTION_LD), buildReqData(ajaxParams), new DataSourceListResultParser(), callBack);
    }

    /**
     * labelIds goes out under the key itemname.
     */
    public void getDataShow(String formId, String labelIds, String id, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("formid", formId);
        ajaxParams.put("itemname", labelIds);
        ajaxParams.put("id", id);
        fh.get(fullComUrl(API_GET_DATASHOW), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * id is sent as objid, and the reply is parsed with LocationParser.
     */
    public void getLocatRecordDetail(long id, long moduleId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("objid", id + "");
        ajaxParams.put("moduleid", moduleId + "");
        fh.get(fullComUrl(API_CHECK_RECORD_DETAIL), buildReqData(ajaxParams), new LocationParser(), callBack);
    }

    /**
     * objId goes out as custid. The reply is parsed by a GroupParser built around
     * CustomerContactParser.
     */
    public void getCustomerContacts(long objId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("custid", String.valueOf(objId));
        Log.i("chx", "获取客户联系人参数" + ajaxParams.toString());
        fh.get(fullComUrl(API_CUSTOMER_CONTACTS), buildReqData(ajaxParams),
                new GroupParser(new CustomerContactParser()), callBack);
    }

    /**
     * Sends only the base parameters from getAjaxParams(), with no endpoint-specific keys.
     */
    public void getTrackConf(HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        fh.get(fullComUrl(API_GET_TRACE_CONF), buildReqData(ajaxParams), new TrackConfigParser(), callBack);
    }

    /**
     * Note the argument order: latitude comes first, but longitude is put first under lng. Throws
     * whatever fh.postSync throws.
     */
    public Object postCheckInDataSync(double latitude, double longitude, String addr, String remark, String attid, int sourceType, long moduleid, long objid, long formid, String otherParams) throws Throwable {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("lng", longitude + "");
        ajaxParams.put("lat", latitude + "");
        // Attaches the device id from PhoneTools under the key imei.
        ajaxParams.put("imei", PhoneTools.getDeviceId(AppContextBase.getInstance()));
        ajaxParams.put("addr", addr);
        ajaxParams.put("remark", remark);
        ajaxParams.put("attid", attid);
        ajaxParams.put("type", sourceType + "");

        // The link to a record is all-or-nothing: if any of moduleid, objid or formid is -1, none
        // of the four keys, otherParams included, is sent. For example, moduleid 5 with objid -1
        // sends no link at all.
        if (moduleid != -1 && objid != -1 && formid != -1) {
            ajaxParams.put("moduleid", moduleid + "");
            ajaxParams.put("objid", objid + "");
            ajaxParams.put("formid", formid + "");
            ajaxParams.put("otherParams", otherParams);
        }
        return fh.postSync(fullComUrl(url_checkin), buildReqData(ajaxParams), new CheckAttachmentParser());
    }

    /**
     * params are sent as given, without buildReqData, so the caller must supply the fully prepared
     * set.
     */
    public Object submitCloudPhotos(AjaxParams params) throws Throwable {
        return fh.postSync(fullComUrl(url_submitphoto), params, new ResultParser());
    }

    /**
     * curPage is sent as pageindex; this method uses fh.post.
     */
    public void getCheckInRecordData(int pageSize, int curPage, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("pagesize", pageSize + "");
        ajaxParams.put("pageindex", curPage + "");
        fh.post(fullComUrl(url_checkinrecord), buildReqData(ajaxParams), new LocationAttachmentParser(), callBack);
    }

    /**
     * locId goes out under the key locaid and content as remark.
     */
    public void editCheckContent(long userId, long entId, long locId, String content, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("userid", userId + "");
        ajaxParams.put("entid", entId + "");
        ajaxParams.put("locaid", locId + "");
        ajaxParams.put("remark", content);
        fh.get(fullComUrl(url_checkin_editcontent), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Sends to the engine delete path using fh.post.
     */
    public void postDeleteAppDetail(long objid, long moduleId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", moduleId + "");
        ajaxParams.put("objid", objid + "");
        fh.post(fullComUrl(url_appdetaildelete), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * isRead chooses the optype code: true sends "10005000", false sends "10005005".
     */
    public void postObjSignToReaded(long objid, long moduleId, boolean isRead, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", moduleId + "");
        ajaxParams.put("objid", objid + "");
        ajaxParams.put("optype", isRead ? "10005000" : "10005005");
        fh.post(fullComUrl(url_objsigntoreaded), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Identifies the device by terminalCode from PhoneTools together with terminal "1003"; the
     * reply is parsed with UserFeatureParser.
     */
    public void getUserFeature(HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("terminalCode", cn.oa.android.support.app.util.PhoneTools.getDeviceId(AppContextBase.getInstance()));
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(API_GET_USER_FEATURE), buildReqData(ajaxParams), new UserFeatureParser(), callBack);
    }

    public void saveUserFeatureBleMac(String blemac, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("featureid", blemac);
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(API_GET_USER_FEATURE_BLEMAC), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    public void saveUserFeatureFaceId(String faceid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("featureid", faceid);
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(API_GET_USER_FEATURE_FACEID), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    public void saveUserFeatureFingerId(String fingerid, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("featureid", fingerid);
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(API_GET_USER_FEATURE_FINGERID), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * The only extra key is mobile "1"; the reply goes through the generic ResultParser.
     */
    public void getVacationType(HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("mobile", "1");
        // 假期类型 创建列表
        fh.get(fullComUrl(API_GET_VACATION_TYPE), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * The type and date values of info are each serialized to JSON strings before being put.
     */
    public void getVacationCalculateInfo(VacationFactory.ValueInfo info, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("vtype", JSONUtils.toJson(info.getType()));
        ajaxParams.put("date", JSONUtils.toJson(info.getDate()));
        ajaxParams.put("mobile", "1");
        fh.get(fullComUrl(API_GET_VACATION_COUNT), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * labName goes out as itemname, categoryId as paramname and innerCode as parentid.
     */
    public void addCategory(String labName, long formId, String categoryId, String innerCode, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("itemname", labName);
        ajaxParams.put("formid", formId + "");
        ajaxParams.put("paramname", categoryId);
        ajaxParams.put("parentid", innerCode);
        fh.get(fullComUrl(API_ADD_CATEGORY), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * nodeId is sent as given, with paging values converted to strings.
     */
    public void getPreInstallOpinion(String nodeId, int pageIndex, int pageSize, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("nodeid", nodeId);
        ajaxParams.put("pageindex", pageIndex + "");
        ajaxParams.put("pagesize", pageSize + "");
        fh.get(fullComUrl(GET_PREINSTALL_OPINION), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Shortcut for the overload below, with a servertype of "0".
     */
    public void getUrl(HttpCallBack callBack) {
        getUrl("0", callBack);
    }

    /**
     * moduleid and objid are sent empty. null is passed where the other methods pass a parser.
     */
    public void getUrl(String servertype, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("servertype", servertype);
        ajaxParams.put("moduleid", "");
        ajaxParams.put("objid", "");
        ajaxParams.put("from", "mobile");
        ajaxParams.put("onlyurl", "1");
        String url = fullComUrl("/mobile/upload/api/getuploadurl");
        fh.get(url, buildReqData(ajaxParams), null, callBack);
    }

    /**
     * Callback form of the group-list request; the synchronous overload below builds the identical
     * request.
     */
    public void getGroupList(HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        fh.get(fullComUrl(URL_GET_GROUP_LIST), buildReqData(ajaxParams), new GetGroupListParser(), callBack);
    }

    /**
     * Returns the parsed GetGroupListInfo directly and throws whatever fh.getSync throws.
     */
    public GetGroupListInfo getGroupList() throws Throwable {

        AjaxParams ajaxParams = getAjaxParams();
        return (GetGroupListInfo) fh.getSync(fullComUrl(URL_GET_GROUP_LIST), buildReqData(ajaxParams), new GetGroupListParser());
    }

    /**
     * A groupId of 0 leaves out groupid, so only cid, name and members are sent; any other id is
     * included. userIds is passed through as members.
     */
    public void addGroup(long groupId, long id, String name, String userIds, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        if (groupId != 0) {
            ajaxParams.put("groupid", groupId + "");
        }
        ajaxParams.put("cid", id + "");
        ajaxParams.put("name", name);
        ajaxParams.put("members", userIds);
        fh.get(fullComUrl(URL_SAVE_GROUP), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    public void deleteUsualGroup(long groupId, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        // A groupId of 0 returns before any request, so callBack is never invoked.
        if (groupId == 0) {
            return;
        }
        ajaxParams.put("groupid", groupId + "");
        fh.get(fullComUrl(URL_DELETE_GROUP), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Synchronous form: throws on failure and returns the result cast to ResultInfo.
     */
    public ResultInfo saveTrackGps(String point_data) throws Throwable {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("point_data", point_data);
        return (ResultInfo) fh.postSync(fullComUrl(API_SAVE_GPS), buildReqData(ajaxParams), new ResultParser());
    }

    /**
     * Same request as the synchronous overload, sent with fh.post and a callback instead.
     */
    public void saveTrackGps(String point_data, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("point_data", point_data);
        fh.post(fullComUrl(API_SAVE_GPS), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Uses the Context argument, not the app context, to read the device id.
     */
    public void findOaCode(Context context, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("terminalCode", PhoneTools.getDeviceId(context));
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(URL_API_FIND_OA_CODE), buildReqData(ajaxParams), new AuthCodeParse(), callBack);
    }

    /**
     * Sends the entered code as oaCode with the same device identification that findOaCode uses.
     */
    public void verifyOaCode(Context context, String code, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("oaCode", code);
        ajaxParams.put("terminalCode", PhoneTools.getDeviceId(context));
        ajaxParams.put("terminal", "1003");
        fh.get(fullComUrl(URL_API_VERIFY_OA_CODE), buildReqData(ajaxParams), new AuthCodeParse(), callBack);
    }

    /**
     * Builds a link rather than sending a request. isTask chooses the id key: true with id 12
     * gives fullComUrl(path) + "?wid=12&" + buildReqData(getAjaxParams()) + "&h5src=10171001", and
     * false uses caseid=12 instead.
     */
    public String getProcessViewLink(boolean isTask, long id) {
        return fullComUrl(LINK_PROCESS_VIEW) + "?"
                + (isTask ? "wid" : "caseid") + "=" + id
                + "&" + buildReqData(getAjaxParams())
                + "&h5src=10171001";
    }

    /**
     * Only the incoming ajaxParams' form fields are reused, via initFormParams; the result is a
     * new set from getAjaxParams(). Every value goes through + "", so a null String argument is
     * serialized as "null".
     */
    public AjaxParams combineAddApproveCaseParams(AjaxParams ajaxParams, long formid, long moduleid, long caseid
            , long casenodeid, long nodeid, long caseuserid, String wfversionid, int required, long applicant_userid
            , long applicant_deptid, String applicant_posnid, String creator_udp, int always_tell_approver, int tell_next_undertakers
            , int optstate, String user_name, String nodename, String workflowname, String type
            , String returnstep, int returntype, int attitude, String abstracts, String node_select_turn, String signpath
            , String attid, String remark, int alarm_way, String addfree, String free_u, String free_d, String free_p
            , String free_r, String free_name, String free_stepactionid, String free_pass, String free_nodetype) {
        AjaxParams params = getAjaxParams();
        // Workflow fields for wfdata. Both always_tell_approver and the free_* values are turned
        // into strings.
        Map<String, String> mapWf = new HashMap<>();
        mapWf.put("casenodeid", casenodeid + "");
        mapWf.put("nodeid", nodeid + "");
        mapWf.put("caseuserid", caseuserid + "");
        mapWf.put("wfversionid", wfversionid + "");
        mapWf.put("always_tell_approver", always_tell_approver + "");
        mapWf.put("tell_next_undertakers", tell_next_undertakers + "");
        mapWf.put("opstate", optstate + "");
        mapWf.put("nodename", nodename + "");
        mapWf.put("workflowname", workflowname + "");
        mapWf.put("type", type + "");
        mapWf.put("returnstep", returnstep + "");
        mapWf.put("returntype", returntype + "");
        mapWf.put("attitude", attitude + "");
        mapWf.put("node_select_turn", node_select_turn + "");
        mapWf.put("alarm_way", alarm_way + "");
        mapWf.put("addfree", addfree + "");
        mapWf.put("free_u", free_u + "");
        mapWf.put("free_d", free_d + "");
        mapWf.put("free_p", free_p + "");
        mapWf.put("free_r", free_r + "");
        mapWf.put("free_name", free_name + "");
        mapWf.put("free_stepactionid", free_stepactionid + "");
        mapWf.put("free_pass", free_pass + "");
        mapWf.put("free_nodetype", free_nodetype + "");

        // Form fields for formdata: the case and applicant ids are added on top of whatever
        // initFormParams read from ajaxParams, and user_name goes out as objname.
        Map<String, Object> mapForm = StringUtils.initFormParams(ajaxParams);
        mapForm.put("formid", formid + "");
        mapForm.put("moduleid", moduleid + "");
        mapForm.put("caseid", caseid + "");
        mapForm.put("required", required + "");
        mapForm.put("applicant_userid", applicant_userid + "");
        mapForm.put("applicant_deptid", applicant_deptid + "");
        mapForm.put("applicant_posnid", applicant_posnid + "");
        mapForm.put("creator_udp", creator_udp + "");
        mapForm.put("objname", user_name + "");
        mapForm.put("abstract", abstracts + "");
        mapForm.put("signpath", signpath + "");
        mapForm.put("attid", attid + "");
        mapForm.put("remark", remark + "");
        // savetype "1101" is top-level only here, and eventtag and actnid are sent empty.
        params.put("wfdata", JSONUtils.toJson(mapWf));
        params.put("formdata", JSONUtils.toJson(mapForm));
        params.put("savetype", 1101 + "");
        params.put("eventtag", "");
        params.put("actnid", "");
        // cid is a fresh value from StringUtil.getLongUUID() on each call.
        params.put("cid", StringUtil.getLongUUID() + "");
        return params;
    }

    /**
     * Second variant: casenodeid through switchlist are put into wfdata as given, without + "", so
     * null values reach JSONUtils.toJson unchanged. formdata is built from a caller-supplied
     * formData JSON when present.
     */
    public AjaxParams combineAddApproveCaseParams(AjaxParams ajaxParams, long objid, long formid, long moduleid, long caseid, String casenodeid
            , String caseuserid, String optstate, String type, String mobi_alarmuser, String alarm_way,
                                                  String always_tell_approver, String tell_next_undertakers, String apport_data, String creator_udp, String signpath, String attid,
                                                  String remark, String attitude, String returnstep, String returntype, String wfversionid, String node_select_turn
            , String nodeid, String nodename, String free_node, String next_select_turn, String node_limit_turn, String switchlist) {

        AjaxParams params = getAjaxParams();

        // apport_data goes out as applicant_data, and it and creator_udp are the only values here
        // passed through + "".
        Map<String, Object> mapWf = new HashMap<>();
        mapWf.put("formid", formid + "");
        mapWf.put("moduleid", moduleid + "");
        mapWf.put("caseid", caseid + "");
        mapWf.put("casenodeid", casenodeid);
        mapWf.put("caseuserid", caseuserid);
        mapWf.put("opstate", optstate);
        mapWf.put("type", type);
        mapWf.put("mobi_alarmuser", mobi_alarmuser);
        mapWf.put("alarm_way", alarm_way);
        mapWf.put("always_tell_approver", always_tell_approver);
        mapWf.put("tell_next_undertakers", tell_next_undertakers);
        mapWf.put("applicant_data", apport_data + "");
        mapWf.put("creator_udp", creator_udp + "");
        mapWf.put("signpath", signpath);
        mapWf.put("attid", attid);
        mapWf.put("remark", remark);
        mapWf.put("attitude", attitude);
        mapWf.put("returnstep", returnstep);
        mapWf.put("returntype", returntype);
        mapWf.put("wfversionid", wfversionid);
        mapWf.put("node_select_turn", node_select_turn);
        mapWf.put("nodeid", nodeid);
        mapWf.put("nodename", nodename);
        mapWf.put("free_node", free_node);
        mapWf.put("next_select_turn", next_select_turn);
        mapWf.put("node_limit_turn", node_limit_turn);
        mapWf.put("switchlist", switchlist);

        // 申请
        if (!cn.oa.android.lib.util.StringUtil.isEmpty(ajaxParams.getValue("formData"))) {
            // The key read is "formData", with a capital D. Its JSON is reused with objid (as a
            // JSON number), userid and entid overwritten.
            String json = ajaxParams.getValue("formData");
            try {
                JSONObject object = new JSONObject(json);
                object.put("objid", objid);
                object.put("userid", AppContextBase.getInstance().getUserNo() + "");
                object.put("entid", AppContextBase.getInstance().getEnterpriseNo() + "");
                params.put("formdata", object.toString());
            } catch (
                    JSONException e
                    )

            {
                // If formData is not valid JSON, the exception is printed and the returned params
                // carry no formdata key at all.
                e.printStackTrace();
            }

        } else {
            // Without formData, the form fields are collected from ajaxParams instead, and the
            // same three ids are added.
            Map<String, Object> mapForm = StringUtils.initFormParams(ajaxParams);
            mapForm.put("objid", objid);
            mapForm.put("userid", AppContextBase.getInstance().getUserNo() + "");
            mapForm.put("entid", AppContextBase.getInstance().getEnterpriseNo() + "");
            params.put("formdata", JSONUtils.toJson(mapForm));
        }

        // wfdata, savetype "1101", the empty eventtag and actnid, and a new cid are added on both
        // paths.
        params.put("wfdata", JSONUtils.toJson(mapWf));
        params.put("savetype", 1101 + "");
        params.put("eventtag", "");
        params.put("actnid", "");
        params.put("cid", StringUtil.getLongUUID() + "");
        return params;
    }

    public Object startPortraitToChinaData(String imageId, String name, String idcard) throws Throwable {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // A bare AjaxParams, without the getAjaxParams() fields. The request goes to the data
        // verification service (DATA_VERIFY_URL setting) rather than through fullComUrl or buildReqData.
        AjaxParams params = new AjaxParams();
        params.put("key", "YOUR_CHINADATAPAY_KEY");
        params.put("imageId", imageId);
        params.put("name", name);
        params.put("idcard", idcard);
        // The base URL comes from the DATA_VERIFY_URL setting, read with User.getPersonalUrl() as
        // the third argument, and a fixed service path is appended.
        String url = AppSettings.getMetaDataValue(AppContextBase.getInstance(), "DATA_VERIFY_URL", User.getPersonalUrl()) + "/communication/personal/2061";
        Log.d(">>>startPortraitToChinaData." + url);
        // No parser is passed, so the caller gets fh.postSync's result as is.
        return fh.postSync(url, params);
    }

    public Object uploadPortraitToChinaData(String filePath) throws Throwable {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Also a bare AjaxParams. Filedata is the literal "data", and the file itself is attached
        // under the field name "upload".
        AjaxParams params = new AjaxParams();
        params.put("appkey", "YOUR_CHINADATAPAY_KEY");
        params.put("Filedata", "data");
        String url = AppSettings.getMetaDataValue(AppContextBase.getInstance(), "DATA_VERIFY_URL", User.getPersonalUrl()) + "/img/upload";
        Log.d(">>>uploadPortraitToChinaData." + url);
        return fh.uploadSync(url, params, new File(filePath), "upload", null, null);
    }

    /**
     * Posts the given params, wrapped by buildReqData, to the engine save path.
     */
    public void testGet(AjaxParams params, HttpCallBack callback) {
        fh.post(fullComUrl("/mobile/engine/api/save"), buildReqData(params), new ResultParser(), callback);
    }

    /**
     * Callback form of postCaseInDataSync on the same submit path.
     */
    public void testGet2(AjaxParams params, HttpCallBack callback) {
        fh.post(fullComUrl(API_SUBMIT_OR_HANDLE), buildReqData(params), new ResultParser(), callback);
    }

    /**
     * Applies buildReqData to the caller's params and returns fh.postSync's result, or throws.
     */
    public Object postCaseInDataSync(AjaxParams ajaxParams) throws Throwable {
        return fh.postSync(fullComUrl(API_SUBMIT_OR_HANDLE), buildReqData(ajaxParams), new ResultParser());
    }

    /**
     * cid is sent as the type key; the reply is parsed with PushListParse.
     */
    public void getPushList(String cid, HttpCallBack callback) {
        AjaxParams params = getAjaxParams();
        params.put("type", cid);
        fh.get(fullComUrl(URL_PUSH_LIST), buildReqData(params), new PushListParse(), callback);
    }

}
