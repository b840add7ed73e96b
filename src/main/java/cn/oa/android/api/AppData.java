/*
 * Holds shared constants for the app: action names, JSON and parameter keys, result codes, module
 * ids, state codes, channel flags and groups of related values in nested classes. It extends the
 * support AppData, so callers can reach both sets of constants through one class name. Three
 * getters build per-account preference keys from the current user and enterprise numbers held by
 * AppContextBase, and a fourth builds a per-user key. getMetaDataValue reads a manifest meta-data
 * entry and falls back to a default. Several public static Strings are not final and can be
 * reassigned at runtime, unlike the final constants.
 */
package cn.oa.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.PhoneTools;

public class AppData extends cn.oa.android.support.app.AppData {

    /**
     * Action names, each the literal text its constant holds.
     */
    public static final String ACTION_ABSENCE = "absence";
    public static final String ACTION_ADDUSER = "adduser";
    public static final String ACTION_ARCHIVE = "archive";
    public static final String ACTION_ATTEND = "attend";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_CANCELABSENCE = "cancelabsence";
    public static final String ACTION_CANCELACCBTN = "cancelaccbtn";
    public static final String ACTION_CHECK = "check";
    public static final String ACTION_DEL = "del";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_EXCEPT = "except";
    public static final String ACTION_NOTES = "notes";
    public static final String ACTION_PHONE = "phone";
    public static final String ACTION_PROGRESS = "progress";
    public static final String ACTION_REPEAL = "repeal";
    public static final String ACTION_REPLY = "reply";
    public static final String ACTION_SETOP = "setop";
    public static final String ACTION_SIGN = "sign";
    public static final String ACTION_SUBTASK = "subadd";
    public static final String ACTION_TRANS = "trans";
    public static final int BR = 2;
    public static final String HIDE = "hide";
    public static final int TOAST_MAX_LENGTH = 75;

    public static String TODAY_TYPE_TODO = "20373000";
    public static String TODAY_TYPE_DONE = "20373002";
    public static String TODAY_TYPE_AUTODONE = "20373003";
    public static String TODAY_TYPE_RUNNING = "20373001";
    public static String TODAY_TYPE_OVERDUE = "20373004";
    public final static String ID = "id";
    public static final String COUNT = "count";
    public static final String USERID = "userid";
    /**
     * OBJID and MODULEID are used as request parameter names by AfinalClient.getUploadApi.
     */
    public static final String OBJID = "objid";
    public static final String MODULEID = "moduleid";
    /**
     * Non-final key names, open to reassignment unlike the final keys around them.
     */
    public static String IMINST = "iminst";
    public static String isAppRunning = "isAppRunning";
    public static final String BLOGID = "blogid";
    public static final String LASTBLOGID = "lastblogid";
    public static final String PRAISE = "praise";
    public static final String TELMEETID = "telmeetid";
    public static final String PARENTID = "parentid";
    public static final String COMM_LOGIN_LOGO = "comm_login_logo";
    public static final String CONFERENCEID = "conferenceid";
    public static final String CHILDLIST = "childlist";
    public static final String CHILDCOUNT = "childcount";
    public static final String LEVEL = "level";
    public static final String ATTID = "attid";
    public static final String ATTCOUNT = "attcount";
    public static final String NOTEENABLED = "noteEnabled";
    public static final String NAME = "name";
    public static final String PRAISECOUNT = "praisecount";
    public static final String USERLOGO = "userlogo";
    public static final String USERNAME = "username";
    public static final String LIST = "list";
    public static final String ATTVALUE = "attvalue";
    /**
     * Extends the library RET. Same-named static fields declared here hide the parent's when
     * accessed through this class. CODE, MSG and DATA name reply fields, and SUCCESS 100, ERROR
     * 101, TOKEN_EXPIRED 400 and NONE 800 are the code values compared against. All fields are
     * non-final.
     */
    public static class RET extends cn.oa.android.lib.global.AppData.RET {
        public static String CODE = "code";
        public static int SUCCESS = 100;
        public static int TOKEN_EXPIRED = 400;
        public static int ERROR = 101;
        public static int NONE = 800;
        public static String MSG = "msg";
        public static String DATA = "data";
        public static String ID = "id";
        public static String LIST = "list";
        public static String TOTAL = "total";
        public static String SYNC_TIME = "synctime";
        public static String RET = "ret";
        public static String TITLE = "title";
        public static String CONTENT = "content";
        public static String TYPE = "type";
        public static String ATTR = "attr";
    }

    /**
     * Declared as an inner, non-static class, yet its members are compile-time constants and can
     * be read as AppData.Chat.X without an instance. Adding a static member that is not a constant
     * needs a static nested class on language levels before 16.
     */
    public class Chat {
        public static final String HTTP_HEAD = "http://";
        public static final String TYPE_GIF = ".gif";
        public static final String RECENT_CHAT = "recent_chat";
        public static final String GROUP_TEMP = "group_temp";
        public static final String APP_MAIN = "app_main";
    }

    public class Track {
        public static final String TRACK_KEY = "track";
        public static final String IS_START = "true";
        public static final String TRACK_CONFIG = "track_config";
        public static final String TRACK_START = "track_start";
        public static final String TRACK_STOP = "track_stop";
        public static final String TRACK_LOACTION = "track_loaction";
    }

    public class BaiduEditor {
        public static final String WATERMARK_KEY = "isprotection";
        public static final String CONTENT_KEY = "content";
        public static final String NEED_WATERMARK = "needwatermark";
    }

    /**
     * TYPE_PUSH_LIST is the type value sent by AfinalClient.getCountList.
     */
    public class SysPms {
        public static final String TYPE_PUSH_LIST = "20243200";
        public static final int TYPE_SYSTEM = 111;
        public static final int TYPE_EMAIL = 112;
    }

    /**
     * Base names combined by the key getters below.
     */
    public static final String LAST_ACTIVED_TIME_KEY = "last_actived_time";

    public static final String LAST_CHECK_UPDATE_TIME_KEY = "last_check_update_time";

    public static final String LOGIN_COUNT = "login_count";

    public static final String REF_ACTIVE_EXPIRED_TIME = "ref_active_expired_time";

    /**
     * Builds base_userNo_enterpriseNo so that separate accounts on one device keep separate
     * values; for example user u1 in enterprise e9 gives last_actived_time_u1_e9. A null number is
     * appended as the text null.
     */
    public static String getLastActivedTimeKey() {

        return new StringBuilder().append(LAST_ACTIVED_TIME_KEY).append("_").append(AppContextBase.getInstance().getUserNo()).append("_").append(AppContextBase.getInstance().getEnterpriseNo()).toString();
    }

    /**
     * Scoped by user number only, without the enterprise, for example track_u1.
     */
    public static String getTrackStartServiceKey() {
        return new StringBuilder().append(Track.TRACK_KEY).append("_").append(AppContextBase.getInstance().getUserNo()).toString();
    }

    /**
     * Uses the same user and enterprise pattern as getLastActivedTimeKey.
     */
    public static String getLastCheckUpdateTimeKey() {

        return new StringBuilder().append(LAST_CHECK_UPDATE_TIME_KEY).append("_").append(AppContextBase.getInstance().getUserNo()).append("_").append(AppContextBase.getInstance().getEnterpriseNo()).toString();
    }

    /**
     * Returns a preference key built like the other getters, not a time value.
     */
    public static String getRefActiveExpiredTime() {

        return new StringBuilder().append(REF_ACTIVE_EXPIRED_TIME).append("_").append(AppContextBase.getInstance().getUserNo()).append("_").append(AppContextBase.getInstance().getEnterpriseNo()).toString();
    }

    /**
     * 读取应用 meta-data 中的值，取不到或为空时返回默认值
     */
    public static String getMetaDataValue(Context context, String key, String defaultValue) {
        try {
            String value = context.getPackageManager()
                    .getApplicationInfo(PhoneTools.getPackageInfo(context).packageName, PackageManager.GET_META_DATA).metaData.get(key).toString();
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Lowercase non-final key names; moduleid holds the same text as the final MODULEID.
     */
    public static String moduleid = "moduleid";

    public static String pid = "pid";

    public static String tabIndex = "tabIndex";


    public static final int TASK_DRAFT_CODE = 11;
    public static final int TASK_DETAIL_CODE = 12;
    public static final int TASK_ACCEPT_CODE = 13;

    /**
     * String codes with the same 20153 prefix as the task state longs below.
     */
    public static final String POWERLESS_SUBTASK = "20153010";
    public static final String ADDSUBTASK = "20153011";
    public static final String EDITTASK = "20153012";


    /**
     * Non-final, so the key and result code can be reassigned at runtime.
     */
    public static String EditWebView_Content = "EditWebView";
    public static int EditWebView_resultCode = 10;

    public static final int TASK_UPDATE_CODE = 8114;

    // 任务模块的状态
    public final static long TASK_STATE_DRAFT = 20153000;
    /**
     * Not in declaration order: NOTPASS is 20153004 and DONE is 20153005, so compare against the
     * constants rather than relying on ordering.
     */
    public final static long TASK_STATE_TODO = 20153001;
    public final static long TASK_STATE_DOING = 20153002;
    public final static long TASK_STATE_PENDING = 20153003;
    public final static long TASK_STATE_DONE = 20153005;
    public final static long TASK_STATE_NOTPASS = 20153004;

    /**
     * Same value as Case.DRAFT.
     */
    public final static long opstate_draft = 1031;

    /**
     * Mixes long ids and String ids, so comparing a long module id with REPORT or TASK needs an
     * explicit conversion. The lowercase l suffix means the same as L.
     */
    public class ModuleId {
        public static final long CHECK = 96685493600651804l;
        public static final long IM = 2091;
        public static final long SCHEDULE = 96685493600652241l;
        public static final long TRACK = 96819672808165220L;
        public static final long VISITS = 96933927880491207L;
        public static final long INVEST = 97142261728411653L;
        public static final String REPORT = "2026";
        public static final String TASK = "2015";
        public static final String VISIT = "2018";
        public static final String PMS = "2028";
        public final static String MEETING = "2017";
    }

    public final static long Deptid = 10004022;
    /**
     * 待审的应用ID
     */
    public static final String PARAM_TYPE_NO_AUDIT = "10004045";
    /**
     * 已审的应用ID
     */
    public static final String PARAM_TYPE_ALREADY_AUDIT = "10004046";

    public final static int MEETTING_CASE_TYPE = 3008;


    public class NotifiCationId {
        /**
         * As an int, 0x80000000 is Integer.MIN_VALUE, -2147483648. The download ids run from 301
         * to 315.
         */
        public static final int UPLOAD = 0x80000000;
        public static final int DOWNLOAD_START = 301;
        public static final int DOWNLOAD_END = 315;
    }


    public class SettingNotify {
        /**
         * Both constants are 1, so they cannot be told apart by value, and a switch cannot list
         * both as separate cases.
         */
        public static final int CRTGROUP = 1;
        public static final int CRTTMPGROUP = 1;
    }

    /**
     * DRAFT equals opstate_draft. The remaining states run 20021000 to 20021005.
     */
    public class Case {
        public static final int DRAFT = 1031;
        public static final int DOING = 20021000; // 待办
        public static final int DONE = 20021001; // 已办
        public static final int CLOSE = 20021002; // 关闭
        public static final int PROCESS_DOING = 20021003; // 审批
        public static final int FINISHED = 20021004; // 办结
        public static final int NOT_NESSESARY = 20021005; // 无需办结
    }

    public class ArgData {
        public static final String QUIETLY_TRUE = "0";// 是0，否1
        public static final String QUIETLY_FALSE = "1";
        /**
         * Error marker, distinct from both quiet flags.
         */
        public static final String QUIETLY_ERROR = "3";
    }

    public class CheckWord {
        public static final String CHECK_EVENT_COUNT = "check_event_count";
        public static final String POST_SITE = "post_site";
    }


    /**
     * Consecutive values from 1 to 4.
     */
    public class SpeechStep {
        public static final int TITLE = 1;
        public static final int USER = 2;
        public static final int CONTENT = 3;
        public static final int SEND = 4;
    }

    /**
     * Under the prefix test in AfinalClient.login, the values 500, 5001 and 5009 all start with
     * "500", while 5010 to 5016 do not.
     */
    public class ChannelFlag {
        public final static String GY_GuangAnYun = "500";
        public final static String GY_GuangAnYunVer = "5001";
        public final static String ZBG_YUEYANG = "2016";
        public final static String HNSNYXDDB = "2006";
        public final static String ZHONGYUANYUN = "2009";
        public final static String INVEST_GUANGZHOU = "1003";
        public final static String ABK_HeGuiVer = "5009";
        public final static String ABK_YjVer = "5016";
        public final static String ABK_NewVer = "5010";
        public final static String ABK_DzVer = "5014";
        public final static String ABK_JiaoTongGdVer = "5011";
        public final static String ABK_ZfQyVer = "5012";
        public final static String ABK_ZfVer = "5013";

        public final static String ZJ_Remote_Check = "6001";
        public final static String ZJ_Remote_Expert = "6002";
        public final static String ZJ_Remote_Police = "6003";
        public final static String ZJ_Remote_PoliceUpload = "6004";
    }

    /**
     * Values for the login type, stored under LOGIN_TYPE.
     */
    public class LoginType {
        public static final String OA_LOGIN = "oa_login";
        public static final String OAUTH_LOGIN = "oauth_login";
        public static final String CER_LOGIN = "cer_login";
        public static final String GAY_LOGIN = "gay_login";
    }

    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_TYPE_CER = "certificate";

    // 三方应用错误类型
    public class ErrorType {
        /**
         * Two code families: 20014xx values and 20024xx values.
         */
        public final static String WHERE_TYPE_NORMAL = "2001400";
        public final static String WHERE_TYPE_NOWORKTIME = "2001401";
        public final static String WHERE_TYPE_NOINPLACE = "2001402";
        public final static String WHERE_TYPE_NOAPPPOWER = "2001403";
        public final static String WHERE_TYPE_NOSUBMIT = "2001404";
        public final static String WHERE_TYPE_NOONLINE = "2001405";
        public final static String WHERE_TYPE_NOADDRESSPOWER = "2001406";
        public final static String WHERE_TYPE_NOEXPLAIN = "2001407";
        public final static String WHERE_TYPE_MYREST = "2002400";
        public final static String WHERE_TYPE_MYNOWORKTIME = "2002401";
        public final static String WHERE_TYPE_MYEISPACK = "2002402";
    }

    public class FormId {
        public static final long SCHEDULE_FORMID = 96685493600652267L;
    }

    public class ReqUrl {
        /**
         * Has no leading slash, unlike the paths in AfinalClient, so whatever joins it to a base
         * must supply the separator.
         */
        public static final String SCHEDULE_URL = "mobile/engine/api/getpageform";
    }

}
