/*
 * Builds and sends the app's HTTP requests for account, password, device, upload, update check,
 * login, push count and speech calls. Each request method takes a fresh parameter set from
 * getAjaxParams and adds its own fields. It then resolves a full address from a relative path, a
 * manifest meta-data value or the upgrade API address. The parameters go through buildReqData and
 * are handed, with a response parser and the caller's HttpCallBack, to the inherited fh client, so
 * results arrive through the callback rather than as return values. The two login overrides choose
 * between superclass overloads by the client version prefix.
 */
package cn.oa.android.api;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.api.parsers.json.AvatarParser;
import cn.oa.android.api.parsers.json.AppCountParser;
import cn.oa.android.api.parsers.json.PushMsgInfoParser;
import cn.oa.android.api.parsers.json.SmsVerifyParser;
import cn.oa.android.api.parsers.json.SpeechInfoParser;
import cn.oa.android.api.parsers.json.UpdateResultParser;
import cn.oa.android.api.parsers.json.UserInfoParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.Log;

import java.io.File;

public class AfinalClient extends ApiClient {
    /**
     * Paths are relative and begin with a slash; request methods join them to a base address
     * through fullComUrl or fullUserUrl, or for checkUpdate through plain concatenation.
     */
    private static final String URL_API_VERIFY = "/mobile/user/api/apiverify";
    private static final String URL_API_VERIFY_SMS_CODE = "/mobile/user/api/apipassverify";
    private static final String URL_API_INIT_PASSWORD = "/mobile/user/api/apiresetpwd";
    private static final String URL_API_PWD = "/mobile/user/api/apieditpwd";
    private static final String URL_API_UPLAOD_IMAGE = "/mobile/upload/api/getsaveavatarurl";
    private static final String URL_API_USER_DETAIL = "/mobile/enterprise/api/apigetuserdetail";
    private static final String URL_API_CHECK_UPDATE = "/mobile/sys/api/apiupgrade";
    private static final String URL_GET_LOGIN_OUT = "/mobile/login/api/apilogout";
    private static final String URL_UNBIND_DEVICE = "/mobile/login/api/apiunbinddevice";
    private static final String URL_GET_COUNT_LIST = "/mobile/msg/api/apigetcountlist";
    private static final String URL_API_SGIN = "/mobile/person/api/apiupdate";
    private static final String URL_API_UPLOAD_FILE = "/mobile/upload/api/getuploadurl";
    private static final String URL_API_PUSH = "/mobile/msg/api/apigetpushlist";

    private static final String URL_SAVE_DEVICE = "/mobile/user/api/apisavedevice";

    /**
     * Cached shared instance, created on the first getInstance call and returned unchanged
     * afterwards; the public constructor can still create separate instances.
     */
    private static AfinalClient _instance = null;

    public static AfinalClient getInstance() {
        if (_instance == null) {
            _instance = new AfinalClient();
        }
        return _instance;
    }

    /**
     * The personal URL is read once here and passed to setUserApiUrl, so the cached instance keeps
     * the value current at its construction.
     */
    public AfinalClient() {
        super();
        String personalURL = User.getPersonalUrl();
        Log.d("personalURL=" + personalURL);
        setUserApiUrl(personalURL);
    }

    /**
     * The base comes from the manifest meta-data key APP_GUIDE_URL, with the personal URL as
     * default; op and a are fixed in the query string, and the remaining fields are added through
     * buildReqData.
     */
    public void getAppGuideConfig(Activity ac, String version_id,
                                  String version_number, HttpCallBack httpCallBack) {
        AjaxParams params = getAjaxParams();

        params.put("device_id", PhoneTools.getGUid(ac));
        params.put("ver_id", version_id);
        params.put("ver_no", version_number);

        fh.get(AppSettings.getMetaDataValue(ac, "APP_GUIDE_URL", User.getPersonalUrl()) + "/api.php?op=appguide_api&a=config", buildReqData(params),
                new ResultParser(), httpCallBack);
    }

    /**
     * Sends the same three fields as getAppGuideConfig; only the query value a=receive differs.
     */
    public void saveAppGuideDevice(Activity ac, String version_id,
                                   String version_number, HttpCallBack httpCallBack) {
        AjaxParams params = getAjaxParams();

        params.put("device_id", PhoneTools.getGUid(ac));
        params.put("ver_id", version_id);
        params.put("ver_no", version_number);

        fh.get(AppSettings.getMetaDataValue(ac, "APP_GUIDE_URL", User.getPersonalUrl()) + "/api.php?op=appguide_api&a=receive", buildReqData(params),
                new ResultParser(), httpCallBack);
    }

    /**
     * 获取图片上传地址以及凭证
     *
     * @param callBack
     */
    public void getUploadPath(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        String url = fullComUrl(URL_API_UPLAOD_IMAGE);

        // The response goes to AvatarParser instead of the generic ResultParser.
        fh.get(url, buildReqData(params), new AvatarParser(), callBack);
    }

    /**
     * 退出登录
     *
     * @param callBack
     */
    public void loginOut(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        String url = fullComUrl(URL_GET_LOGIN_OUT);
        Logger.getLogger().d("login-Out");
        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 解绑设备
     *
     * @param context
     * @param callBack
     */
    public void unbindDevice(Context context, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        // Uses the PhoneTools class from the support package, which is a different class from the
        // imported one that supplies getGUid; the fully qualified name is needed for that reason.
        params.put("deviceid", cn.oa.android.support.app.util.PhoneTools.getDeviceId(context));

        // Device unbinding and the password calls resolve against the user API base through
        // fullUserUrl, while other calls here use fullComUrl.
        String url = fullUserUrl(URL_UNBIND_DEVICE);

        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 修改用户密码
     *
     * @param callBack
     */
    public void EditPassword(String oldPwd, String newPwd, String reptnewpwd,
                             HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("oldpwd", oldPwd);
        // The user id is taken from the session's current user info, and concatenation with an
        // empty string turns it into text.
        params.put("userid", "" + AppContextBase.getInstance().getUserInfo().getPuserid());
        params.put("newpwd", newPwd);
        params.put("reptnewpwd", reptnewpwd);

        String url = fullUserUrl(URL_API_PWD);

        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 设置签名
     *
     * @param callBack
     */
    public void updateSign(String sign, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("sign", sign);

        String url = fullComUrl(URL_API_SGIN);

        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 上传用户头像，
     *
     * @param url      目标url
     * @param filePath 文件本地绝对路径
     * @param callBack
     */
    public void uploadAvatar(String url, String filePath, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        File file = new File(filePath);

        // The target url is used exactly as the caller passes it and is not joined to any base;
        // the file at filePath is sent together with the encoded parameters.
        fh.upload(url, buildReqData(params), file, filePath,
                new ResultParser(), callBack);
    }

    /**
     * 密码初始化
     *
     * @param callBack
     */
    public void initPassWord(long modid, long reqid, String id,
                             String newPassWord, String rePassWord, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("puserid", id);
        params.put("newpwd", newPassWord);
        params.put("reptnewpwd", rePassWord);

        // The password reset identifies the account by puserid and sends the new password twice.
        String url = fullUserUrl(URL_API_INIT_PASSWORD);

        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    public void getMobileSmsCode(long modid, long reqid, String id,
                                 HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("loginname", id);

        String url = fullUserUrl(URL_API_VERIFY);

        // The response goes to SmsVerifyParser, and the account is identified by login name.
        fh.get(url, buildReqData(params), new SmsVerifyParser(), callBack);
    }

    public void verifySmsCode(long modid, long reqid, String puserid,
                              String verifyCode, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("puserid", puserid);
        params.put("verifycode", verifyCode);

        String url = fullUserUrl(URL_API_VERIFY_SMS_CODE);

        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 获取用户信息
     *
     * @param userid
     * @param callBack
     */
    public void getUserDetail(long userid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("userid", String.valueOf(userid));

        String url = fullComUrl(URL_API_USER_DETAIL);

        fh.get(url, buildReqData(params), new UserInfoParser(), callBack);
    }

    /**
     * 获取待办
     *
     * @param moduleId
     * @param newCount
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public void getNewestMessage(long moduleId, long newCount, int pageIndex,
                                 int pageSize, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("moduleid", String.valueOf(moduleId));
        // The newCount argument is sent under the key type.
        params.put("type", String.valueOf(newCount));
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));

        // Uses the two-argument fullComUrl with the API address from AppContextBase instead of the
        // default base.
        String url = fullComUrl(AppContextBase.getInstance().getApiUrl(),
                URL_API_PUSH);
        fh.get(url, buildReqData(params), new PushMsgInfoParser(), callBack);
    }

    @Override
    public void checkUpdate(String vertype, String identify, String optype,
                            HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("curver", vertype);
        params.put("identify", identify);
        params.put("optype", optype);

        String webUrl = User.getUpGradeApi(AppContextBase.getInstance());
        int len = webUrl.length();
        if (webUrl.endsWith("/")) {
            webUrl = webUrl.substring(0, len - 1);
        }
        String url = webUrl + URL_API_CHECK_UPDATE;
        Logger.getLogger().i("====req url===" + url);
        fh.get(url, buildReqData(params), new UpdateResultParser(), callBack);
    }

    @Override
    public void login(Activity activity, String userno, String password,
                      String authcode, String appname, String appversion, String client,
                      String mac, HttpCallBack callBack) {
        // Cache and cookie clearing failures are only printed, and login still proceeds.
        try {
            PhoneTools.clearCacheAndCookies(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Client versions starting with "500" use the overload that takes an extra empty-string
        // argument, and exceptions from it are printed and swallowed. Other versions use the
        // shorter overload, and exceptions from it reach the caller.
        if (AppSettings.ClientVer.currentClientVer(activity.getApplicationContext()).startsWith("500")) {
            try {
                super.login(activity, userno, password, authcode, appname, appversion, client, mac, "", callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            super.login(activity, userno, password, authcode, appname, appversion, client, mac, callBack);
    }


    @Override
    public void  comLogin(Activity activity, String userno, long mtime, long authcode, String sign,
                          String thirdType, HttpCallBack callBack) {
        // Uses the same version-prefix split as login, with the extra empty-string argument and
        // swallowed exceptions in the "500" branch.
        if (AppSettings.ClientVer.currentClientVer(activity.getApplicationContext()).startsWith("500")) {
            try {
                super.comLogin(activity, userno, mtime, authcode, sign, thirdType, "", callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            super.comLogin(activity, userno, mtime, authcode, sign, thirdType, callBack);
    }

    public void saveDevice(String token, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("token", token);
        // The terminal value is fixed and sent with every device save.
        params.put("terminal", "1003");
        String url = fullComUrl(URL_SAVE_DEVICE);
        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    public void getCountList(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        // The type field comes from AppData.SysPms.TYPE_PUSH_LIST, and AppCountParser reads the
        // reply.
        params.put("type", AppData.SysPms.TYPE_PUSH_LIST);
        String url = fullComUrl(URL_GET_COUNT_LIST);
        fh.get(url, buildReqData(params), new AppCountParser(), callBack);
    }

    public void sendSpeech(String sp, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("content", sp);
        // The speech base comes from the SPEECH_URL meta-data on the application-wide context,
        // with the personal URL as default, and has /analyse appended.
        String url = AppSettings.getMetaDataValue(AppContextBase.getInstance(), "SPEECH_URL", User.getPersonalUrl()) + "/analyse";
        fh.get(url, buildReqData(params), new SpeechInfoParser(), callBack);
    }

    public void getUploadApi(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("servertype", "0");
        params.put(AppData.MODULEID, "");
        params.put(AppData.OBJID, "");
        params.put("from", "mobile");
        params.put("onlyurl", "1");
        String url = fullComUrl(URL_API_UPLOAD_FILE);
        // This is the only request in this class sent without a parser; module and object ids are
        // sent empty, and onlyurl is set to 1.
        fh.get(url, buildReqData(params), null, callBack);
    }

}
