/*
 * Turns screen names, module records and pushed notification text into Android Intents and
 * launches them, with most methods filling in a few extras and handing the Intent to launch
 * helpers inherited from the parent UIHelper. Screens are named either by a string passed to
 * getIntent or by an action set directly on a new Intent. Module navigation picks the action from
 * AppModule.ModuleCode package names plus a suffix, with a fixed set of overrides. Login routing
 * reads the stored "login_type" preference and the client version, and Logout tears down the
 * session in a fixed order: navigate, stop IM, sign out remotely, drop auto-login, finish, then
 * post the exit events. The nested Login and Im classes hold the screen names and extra keys that
 * these methods and their targets share.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.background.PushService;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.util.HashMap;

/**
 * UI控制中心
 *
 */
public class UIHelper extends cn.oa.android.app.component.UIHelper {
    
    /**
     * Screen names in this block are used in two ways: some, such as EMAIL_ACTION,
     * NEW_MANAGE_ACTION and WELCOME_ACTION, are set with setAction on a fresh Intent, and the rest
     * are passed to the inherited getIntent; renaming one means updating the target's manifest
     * entry too.
     */
    public static final String EMAIL_ACTION = "cn.oa.android.app.ui.message.EmailAction"; // email action

    public static final String USER_INFO_KEY = "userInfo"; // 用户信息

    public static final String APPLY_FOR_ACTION = "cn.oa.android.app.ui.manage.ApplyForAction"; // 申请入口
    public static final String NEW_MANAGE_ACTION = "cn.oa.android.app.ui.manage.NewManageAction"; // 新版管理台
    public static final String INIT_PASSWORD_ACTIVITY = "cn.oa.android.app.InitPassword"; // 初始化密码
    public static final String SET_NAME_AND_PWD_ACTIVITY = "cn.oa.android.app.SetNameAndPwd";// 账号初始化
    public static final String NON_CERTIFICATE_ACTIVITY = "cn.oa.android.app.ui.user.NonCertificate"; // nonCer
    public static final String REGISTER_CERTIFICATE_ACTIVITY = "cn.oa.android.app.ui.user.certificate.RegisterCertificate"; // registerCertificate
    public final static String MAIN_ACTIVITY = "cn.oa.android.app.Main"; // main
    public static final String AUTHENTICATION_TIPS_ACTIVITY = "cn.oa.android.app.AuthenticationTips";//认证提示
    public static final String UPGRADE_ACTIVITY = "cn.oa.android.app.UpGrade";//更新
    //更新日志页面
    public static final String UPDATE_LOG_ACTIVITY = "cn.oa.android.app.UpdateLog";

    public static final String INVITE_MESSAGE_ACTIVITY = "cn.oa.android.app.InviteMessage";
    public static final String PASSWORD_ACTIVITY = "cn.oa.android.app.Password";//忘记密码
    public static final String MOBILE_VERIFICATION_ACTIVITY = "cn.oa.android.app.MobileVerification";//手机校验
    public static final String MODIFY_PATTERN_ACTIVITY = "cn.oa.android.app.ModifyPattern";//修改手势密码页面
    public static final String PERSONAL_SETTINGS_ACTIVITY = "cn.oa.android.app.PersonalSettings";//个人设置页面
    public static final String SIGNATURE_ACTIVITY = "cn.oa.android.app.Signature";//设置个性签名页面
    public static final String MOBILE_AUTHORITY_ACTIVITY = "cn.oa.android.app.MobileAuthority";
    public static final String INVEST_WEB_VIEW_ACTIVITY = "cn.oa.android.app.ui.home.InvestWebView";//外部URL浏览界面
    //企业证书密码页面
    public static final String CERTIFICATE_PASSWORD_ACTIVITY = "cn.oa.android.app.ui.home.CertificatePassword";
    //图片裁剪页面
    public static final String CLIP_ACTIVITY = "cn.oa.android.app.ui.home.clip.Clip";
    public static final String TODAY_DETAIL_ACTIVITY = "cn.oa.android.app.ui.home.TodayDetail";
    //问题验证
    public static final String VERIFY_QUESTION_ACTIVITY = "cn.oa.android.app.VerifyQuestion";
    //短信验证
    public static final String VERIFICATION_SMS_ACTIVITY = "cn.oa.android.app.VerificationSms";
    //选择区号页面
    public static final String AREA_CODE_ACTIVITY = "cn.oa.android.app.AreaCode";
    //找回密码
    public static final String FIND_PASSWORD_ACTIVITY = "cn.oa.android.app.FindPassword";
    public static final String MODIFY_PASSWORD_ACTIVITY = "cn.oa.android.app.ModifyPassword";
    public static final String SPEECH_HOME_ACTION = "cn.oa.android.app.ui.speech.HomeAction";
    public static final String MEETING_HOME_ACTION = "cn.oa.android.app.meeting.ui.HomeAction"; // 会议homeaction
    public static final String REPORT_HOME_ACTION = "cn.oa.android.app.report.ui.HomeAction"; // 报表homeaction
    public static final String CASES_HOME_ACTION = "cn.oa.android.app.cases.ui.HomeAction"; // 签报homeaction
    public static final String NEWS_HOME_ACTION = "cn.oa.android.app.news.ui.HomeAction"; // 新闻homeaction
    public static final String SYS_HOME_ACTION = "cn.oa.android.app.sys.ui.HomeAction"; // 系统消息 homeaction
    public static final String TRACK_HOME_ACTION = "cn.oa.android.app.track.ui.HomeAction"; // 轨迹homeaction
    /**
     * Extra keys shared with the target screens; the sending side here and the reading side must
     * use the same string.
     */
    public static final String ENT_ID_KEY = "key_entid";
    public static final String COM_LOGIN_INFO_KEY = "key_comlogininfo";
    public static final String AREA_KEY = "area"; // 地区key常量
    public static final String ACCOUNT_KEY = "key_account"; // account 常量
    public static final String PASSWORD_KEY = "key_password"; // password
    public static final String CODE_KEY = "code";
    /**
     * pushInitPasswordActivity uses this key, while pushVerificationSmsActivity writes the same
     * "puserid" value as a literal, so a change here must be matched there.
     */
    public static final String PUSER_ID_KEY = "puserid"; // 员工puserId
    /**
     * Same string as the literal "areacode" extra in pushVerificationSmsActivity, which stores the
     * area code as an int.
     */
    public static final String AREA_CODE_KEY = "areacode";
    public static final String MOBILE_NUMBER_KEY = "mobile_number";
    /**
     * Read by the upgrade and authentication tips screens; both pushUpdateActivity(activity, info,
     * flag) and the pushAuthenticationTipsActivity overloads taking a URL set it.
     */
    public static final String IS_FROM_SPLASH_KEY = "isFromSpash";//是否从闪屏页跳过来
    public static final String OAUTH_LOGIN_ACTIVITY = "cn.oa.android.app.ui.user.OAuthLogin";
    public static final String UPGRADE_INFO_KEY = "upgradInfo";//升级检查结果
    public static final String WELCOME_ACTION = "cn.oa.android.app.ui.welcome.WelcomeAction";
    /**
     * goPluginApp appends this to a module's package name to form its home action, so a module
     * with package name "p" is opened with action "p.ui.HomeAction".
     */
    public static final String HOME_ACTION_SUFFIX = ".ui.HomeAction";
    /**
     * getNotificationIntent and jumpModuleDetailActivity append this to the module package name,
     * giving "p.ui.Detail" for package "p".
     */
    public static final String DETAIL_SUFFIX = ".ui.Detail";
    public static final String COLLEAGUE_BY_DEPART_ACTIVITY2 = "cn.oa.android.app.ui.home.colleague.ColleagueByDepart";

    public static final String PROFILE_ACTION = "cn.oa.android.support.app.colleague.ProfileAction";
    public static final String APP_PACKAGE = "cn.oa.android.app";
    public static final String CLEAR = "clear";

    //系统消息
    public static final String SYSTEM_MESSAGE_DETAIL_ACTIVITY = "cn.oa.android.app.SystemMessageDetail";

    /**
     * Its value "moduleId" differs in letter case from the "moduleid" extra key written by
     * goPluginApp, getNotificationIntent and jumpModuleDetailActivity, so the two keys are not
     * interchangeable.
     */
    public static final String MODULE_ID_KEY2 = "moduleId";
    public static final String OBJ_ID_KEY2 = "objId";

    /**
     * Carries the page address for pushAuthenticationTipsActivity and pushInvestWebviewActivity.
     */
    public static final String URL_KEY2 = "url";

    //日程
    public static final String SCHEDULE_DETAIL_ACTIVITY = "cn.oa.android.app.ScheduleDetail";

    // push消息home
    public static final String PUSH_MESSAGE_LIST_ACTIVITY = "cn.oa.android.app.PushMessageList";
    
    /**
     * startEmailService checks this class name with PhoneTools before starting it.
     */
    public static final String EMAIL_SERVICE_CLASS = "cn.oa.android.app.email.ui.EmailService"; // email service

    // 后台任务服务
    public static final String TASK_SERVICE_CLASS = "cn.oa.android.support.app.background.Task";

    public static final String OFFICIAL_ANNOUNCEMENT_ACTIVITY = "cn.oa.android.app.OfficialAnnouncement";

    public static final String ABOUT_ACTIVITY = "cn.oa.android.app.About";

    public static final String SETTINGS_ACTIVITY = "cn.oa.android.app.Settings";

    //意见反馈
    public static final String FEED_BACK_ACTIVITY = "cn.oa.android.app.FeedBack";

    // pms home
    public static final String PMS_HOME_ACTIVITY2 = "cn.oa.android.app.pms.ui.Home"; // home activity
    /**
     * pushModifyPatternActivity stores its boolean flag under this key.
     */
    public static final String MODIFY_PATTERN_KEY = "key_modify_pattern";
    public static final String IS_CHECK_KEY = "key_ischeck";

    /**
     * Request codes written in hex; 0x16 is 22 and 0x21 is 33 in decimal, matching the constant
     * names.
     */
    public static final int REQUEST_CODE_1 = 0x01;
    public static final int REQUEST_CODE_2 = 0x02;
    public static final int REQUEST_CODE_3 = 0x03;
    public static final int REQUEST_CODE_22 = 0x16;
    public static final int REQUEST_CODE_33 = 0x21;


    public void userMessages(Activity activity)
    {
    }

    /**
     * 跳到更新日志页面
     *
     * @param activity activity
     */
    public static void pushUpdateLogActivity(Activity activity)
    {
        Intent intent = getIntent(UPDATE_LOG_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 跳到系统消息详情页面
     *
     * @param activity activity
     * @param content  content
     * @param time     time
     */
    public static void pushSystemMessageDetailActivity(Activity activity, String content, String time)
    {
        // The detail screen reads the plain "content" and "time" keys; both values are passed as
        // given, so null strings reach the screen as null extras.
        Intent intent = getIntent(SYSTEM_MESSAGE_DETAIL_ACTIVITY);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        pushActivity(activity, intent);
    }

    /**
     * 系统消息列表
     */
    public static void pushSystemMessageActivity(Activity activity)
    {
        // No component is set, so Android resolves the screen through intent filters on
        // SYS_HOME_ACTION; goReferTo also falls back to this list when a notification has no
        // object id.
        Intent intent = new Intent();
        intent.setAction(SYS_HOME_ACTION);
        pushActivity(activity, intent);
    }

    public static void startEmailService(Context context)
    {
        // Skips the start when PhoneTools reports the service class already running, so repeated
        // calls do not start it again.
        if (!PhoneTools.isServiceRunning(context, EMAIL_SERVICE_CLASS))
        {
            startService(context, EMAIL_SERVICE_CLASS);
        }
    }

    /**
     * 开启 推送服务
     *
     * @param context context
     */
    public static void startPushService(Context context)
    {

        // Start and stop are delegated to PushService, so this helper keeps no state about whether
        // the push service is running.
        PushService.actionStart(context);
    }

    /**
     * 停止 推送服务
     *
     * @param context context
     */
    public static void stopPushService(Context context)
    {
        PushService.actionStop(context);
    }

    public static void pushAboutActivity(Activity activity)
    {
        Intent intent = getIntent(ABOUT_ACTIVITY);
        pushActivity(activity, intent);
    }

    public static void goHome(Activity activity)
    {
        Intent intent = getIntent(MAIN_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 跳转到邮件列表
     */
    public static void pushEmailActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction(EMAIL_ACTION);
        pushActivity(activity, intent);
    }


    public static void pushPhoneAuthActivity(Activity activity)
    {
        Intent intent = getIntent(MOBILE_AUTHORITY_ACTIVITY);
        pushActivity(activity, intent);
    }

    public static void callServerPhone(final AppContextBase context)
    {
        // ACTION_CALL dials at once without a dialer confirmation, which needs the CALL_PHONE
        // permission. NEW_TASK lets startActivity work when the context passed in is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:4000000000"));
        context.startActivity(intent);
    }

    /**
     * 转入新版管理台
     */
    public static void pushNewManageActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction(NEW_MANAGE_ACTION);
        // Launched through the inherited startActivity(Activity, Intent) helper rather than
        // pushActivity, and resolved by action through intent filters.
        startActivity(activity, intent);
    }

    public static void pushWelcomeActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction(WELCOME_ACTION);
        // The cast selects the Context overload of the inherited startActivity. The transition
        // override must follow the start call: 0 gives the new screen no enter animation, and the
        // current one fades out.
        startActivity((Context) activity, intent);
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    public static void pushApplyForActivity(Activity activity, int requestCode)
    {
        Intent intent = new Intent();
        intent.setAction(APPLY_FOR_ACTION);
        // The result comes back to the calling activity with requestCode, so the caller must
        // handle that code in onActivityResult.
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void pushInviteMessageActivity(Activity activity, int requestCode)
    {
        Intent intent = getIntent(INVITE_MESSAGE_ACTIVITY);
        pushActivityForResult(activity, intent, requestCode);
    }

    public static void goPushMessageListActivity(Activity activity)
    {
        Intent intent = getIntent(PUSH_MESSAGE_LIST_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 进入证书登录界面
     *
     * @param activity activity
     */
    public static void goHnCerLogin(Activity activity)
    {
        // Opens the certificate login screen without checking for a local certificate; goCerLogin
        // is the variant that checks first.
        pushActivity(activity, getIntent(Login.CERTIFICATE_LOGIN_ACTIVITY));
    }

    /**
     * 进入证书登录界面，本地没有该帐号的证书时进入非证书用户页面
     */
    public static void goCerLogin(Activity activity, String account)
    {
        // The certificate path is Tools.CER_DIR + "/" + account + ".pfx", so account "abc" looks
        // for CER_DIR/abc.pfx. A null account gives "null.pfx" through string concatenation and
        // then takes the non-certificate branch unless such a file exists.
        String cerName = account + ".pfx";
        String rootPath = Tools.CER_DIR;
        File file = new File(rootPath + "/" + cerName);
        Logger.getLogger().e("DorreDex_: dir = " + file.getAbsolutePath());
        if (file.exists())
        {
            //存在该帐号的证书
            pushActivity(activity, getIntent(Login.CERTIFICATE_LOGIN_ACTIVITY));
        } else
        {
            //不存在证书
            pushNonCertificateActivity(activity);//非证书用户
        }
    }

    public static void goAbkLogin(Activity activity)
    {
        pushActivity(activity, getIntent(Login.ABK_LOGIN_ACTIVITY));
    }

    public static void goAbkSelEntActivity(Activity activity, Group<EntInfo> entList)
    {
        Intent intent = getIntent(Login.ABK_SEL_ENT_ACTIVITY);
        // The enterprise list travels whole inside the Intent under ENT_LIST_KEY, so its size adds
        // to the Intent's parcel.
        intent.putExtra(Login.ENT_LIST_KEY, entList);
        pushActivity(activity, intent);
    }

    public static void pushSettingsActivity(FragmentActivity activity, int requestCode)
    {
        Intent intent = getIntent(SETTINGS_ACTIVITY);
        pushActivityForResult(activity, intent, requestCode);
    }


    /**
     * 初始化密码页面
     *
     * @param activity activity
     * @param puserId  puserId
     */
    public static void pushInitPasswordActivity(Activity activity, String puserId)
    {
        Intent intent = getIntent(INIT_PASSWORD_ACTIVITY);
        intent.putExtra(PUSER_ID_KEY, puserId);
        pushActivity(activity, intent);
    }

    /**
     * 账号初始化页面
     * reqCode > 0 时等待返回结果
     */
    public static void pushSetNameAndPwdActivity(Activity activity, String goTo, long id, String note, long usno, long enno)
    {
        // Passing 0 as reqCode makes the full overload take its plain pushActivity branch, so no
        // result is returned to the caller.
        pushSetNameAndPwdActivity(activity, goTo, id, note, usno, enno, 0);
    }

    public static void pushSetNameAndPwdActivity(Activity activity, String goTo, long id, String note, long usno, long enno, int reqCode)
    {
        Intent intent = getIntent(SET_NAME_AND_PWD_ACTIVITY);
        intent.putExtra(Login.GOTO_KEY, goTo);
        intent.putExtra("id", id);
        intent.putExtra(Login.NOTE_KEY, note);
        intent.putExtra("usno", usno);
        intent.putExtra("enno", enno);
		// Only a positive reqCode waits for a result; for example 5 uses pushActivityForResult,
		// while 0 or -1 fall back to pushActivity.
		if(reqCode > 0)
		{
			pushActivityForResult(activity, intent, reqCode);
		}else{
	        pushActivity(activity, intent);
		}
    }

        /**
         * 跳转到非证书用户页面
         *
         * @param activity activity
         */
    public static void pushNonCertificateActivity(Activity activity) {
        Intent intent = getIntent(NON_CERTIFICATE_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 跳转到安全问题验证页面
     * 返回结果按 reqCode 处理
     */
    public static void pushVerifyQuestionActivity(Activity activity, long entNo, String tmpPwd
            , long msgId, String note, int reqCode) {
        Intent intent = getIntent(VERIFY_QUESTION_ACTIVITY);
        // tmpPwd is sent under the "question" key. msgid is sent as a string and action is always 2.
        intent.putExtra("question", tmpPwd);
        // The enterprise number goes in as a long under "enterpriseno", and note under the shared
        // Login.NOTE_KEY.
        intent.putExtra("enterpriseno", entNo);
        intent.putExtra("msgid", String.valueOf(msgId));
        intent.putExtra(Login.NOTE_KEY, note);
        intent.putExtra("action", 2);
        // reqCode is forwarded unchanged, so the caller's onActivityResult must match it.
        pushActivityForResult(activity, intent, reqCode);
    }

        /**
         * 跳转到注册证书页面
         *
         * @param activity activity
         */
    public static void goRegisterCertificate(Activity activity) {
        Intent intent = getIntent(REGISTER_CERTIFICATE_ACTIVITY);
        pushActivity(activity, intent);
    }

        /**
         * 跳转到升级页面
         *
         * @param activity          activity
         * @param updateResultModel updateInfo
         * @param isFromSplash      isFromSplash
         */
    public static void pushUpdateActivity(Activity activity, UpdateResultInfo updateResultModel,
                                          boolean isFromSplash) {
        Intent intent = getIntent(UPGRADE_ACTIVITY);
        // The whole update result object is put as an extra, so UpdateResultInfo has to fit one of
        // Intent's putExtra overloads for the upgrade screen to read it back.
        intent.putExtra(UPGRADE_INFO_KEY, updateResultModel);
        intent.putExtra(IS_FROM_SPLASH_KEY, isFromSplash);
        pushActivity(activity, intent);
    }

    public static void goLogin(Activity activity)
    {
        // Defaults clearInput to false, so the login screen keeps any previously entered input.
        goLogin(activity, false);
    }

        /**
         * 进入登录界面，H5 版本直接打开 H5 首页
         *
         * @param activity   activity
         * @param clearInput clearInput
         */
    public static void goLogin(Activity activity, boolean clearInput) {
        Intent intent = getIntent(Login.LOGIN_ACTIVITY);
        // When no login type is stored, "oa_login" is used, which keeps the standard
        // LOGIN_ACTIVITY chosen above.
        String loginType = (String) SharedPreferencesUtils.getParam(activity, "login_type", "oa_login");
        // The alternative login screen is chosen either by the stored type "gay_login" or by a
        // client version string that starts with "500", whatever the stored type.
        if ("gay_login".equals(loginType) || AppSettings.ClientVer.currentClientVer(activity).startsWith("500")) {
            intent = getIntent(Login.GAY_LOGIN_ACTIVITY);
        }
        // The H5 check runs last and returns early, so for H5 builds it overrides both screen
        // choices above and clearInput is never applied.
        if (AppSettings.ClientVer.isH5App(activity)) {
            intent = getIntent(Login.ABK_LOGIN_ACTIVITY);
            // The H5 address comes from the "web_h5_url" preference, falling back to the
            // APP_HOME_H5_URL manifest metadata value and then to an empty string.
            String h5Url = (String) SharedPreferencesUtils.getParam(activity, "web_h5_url", AppSettings.getMetaDataValue(activity, "APP_HOME_H5_URL", ""));
            // Appending "?t=" plus the current time in milliseconds gives each load a distinct
            // URL, for example "home.html?t=12345".
            pushWebViewActivity(activity, h5Url + "?t=" + DateUtil.currentTimeMillis(), false, false);
            return;
        }
        // clearInput reaches only the native login screens chosen above, under
        // Login.CLEAR_INPUT_KEY.
        intent.putExtra(Login.CLEAR_INPUT_KEY, clearInput);
        pushActivity(activity, intent);
    }

    public static void goPluginApp(Context context, ModuleInfo info)
    {
        // Modules whose mcode contains "Process", or whose id equals the TAKEPHOTO code, only show
        // a short toast and open nothing.
        if (info.getMcode().contains("Process")
                || info.getModuleid() == AppModule.ModuleCode.TAKEPHOTO.value())
        {
            Toast.makeText(context, "app 开发中", Toast.LENGTH_SHORT).show();
        } else
        {
            // A non-empty module URL opens in the web view. The context is cast to Activity here
            // and in the native branch, so a non-Activity context throws ClassCastException.
            if (!StringUtil.isEmpty(info.getUrl()))
            {
                // web 点击跳转
                pushWebViewActivity((Activity) context, info.getUrl());
            } else
            {
                Intent intent = new Intent();
                // The module id is converted with a fallback of -1, and -1 is what the system
                // message check below relies on.
                long moduleId = cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1);
                // The default action is the module's package name plus HOME_ACTION_SUFFIX, and
                // later branches may replace it.
                String action = AppModule.ModuleCode.valueOf(moduleId).packageName() + HOME_ACTION_SUFFIX;
                int requestCode = 0;
                // The mcode checks run first and the module checks after them, so a later branch
                // can replace an action set here. For example, a "Meeting" module whose code
                // resolves to UNKOWN ends up with the generic home action, and a "CheckIn" module
                // keeps the default action with request code 1590.
                if (info.getMcode().contains("Meeting"))
                { // 会议区分
                    action = MEETING_HOME_ACTION;
                    requestCode = 0;
                } else if (info.getMcode().contains("CheckIn"))
                { // 签到
                    requestCode = 1590;
                }

                // A name containing "系统" combined with a module id of -1 selects the system
                // message list.
                if (info.getMname().contains("系统") && moduleId == -1)
                { // 系统消息区分
                    action = SYS_HOME_ACTION;
                } else if (AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1)) == AppModule.ModuleCode.VISITS)
                { // 拜访区分
                    action = "cn.oa.android.app.visits.ui.HomeAction";
                } else if (AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1))
                        == AppModule.ModuleCode.UNKOWN
                        || AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(info.getModuleid(), -1))
                        == AppModule.ModuleCode.ARCHIVES)
                { // 通用模块
                    action = "cn.oa.android.app.generic.ui.HomeAction";
                }

                // This fixed id is compared last, so it selects TRACK_HOME_ACTION over every
                // earlier choice.
                if (info.getModuleid() == 96819672808165220L)
                { // 轨迹
                    action = TRACK_HOME_ACTION;
                }


                Logger.getLogger().d("goPluginApp#", action);
                // The raw module id from ModuleInfo is sent under "moduleid", not the converted
                // value used for the lookups above.
                intent.putExtra("moduleid", info.getModuleid());
                intent.setAction(action);
                // Implicit activity launches only match filters that declare CATEGORY_DEFAULT, so
                // each target home screen must list it.
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                pushActivityForResult((Activity) context, intent, requestCode);
            }
        }
    }


    public static void goReferTo(Activity activity)
    {
        long moduleId = 0;
        long objId;

        // The stored notification text is read and cleared before anything else, so one tap is
        // handled at most once even if navigation below fails; an empty value means there is
        // nothing to open.
        String tmpNotify = cn.oa.android.app.ui.user.User.getNotifyClickedContent(activity);
        Logger.getLogger().d("goReferTo()->" + tmpNotify);
        cn.oa.android.app.ui.user.User.setNotifyClickedContent(activity, "");
        if (StringUtil.isEmpty(tmpNotify))
        {
            return;
        }
        // The same text is read two ways: moduleid through parserArg's map as a string, and objid
        // and objid_data through JSONUtils, with 0 and "" as fallbacks.
        HashMap<String, Object> map = cn.oa.android.support.app.util.StringUtil.parserArg(tmpNotify);

        if (map.containsKey("moduleid"))
        {
            moduleId = cn.oa.android.support.app.util.StringUtil.getLong((String) map.get("moduleid"), 0);
        }
        objId = JSONUtils.getLong(tmpNotify, "objid", 0);
        String objidData = JSONUtils.getString(tmpNotify, "objid_data", "");
        Logger.getLogger().d("goReferTo()->moduleId:objId:" + moduleId + ",objId:" + objId);
        // Without an object id there is no detail to open: module 2028 goes to the PMS screen, and
        // every other module goes to the system message list.
        if (objId == 0)
        {
            if (moduleId == cn.oa.android.support.app.util.StringUtil.getLong("2028", 0))
            {
                pushPMSActivity(activity);
            } else
            {
                pushSystemMessageActivity(activity);
            }
            return;
        }
        // The module record is looked up for the current enterprise. When it is marked ishtml == 1
        // the notification opens as a web page; a missing record or any other flag opens the
        // native detail screen.
        long entid = AppContextBase.getInstance().getEnterpriseNo();
        ModuleInfo info = ModuleModel.getInstance().loadModuleInfo(entid, moduleId);
        if (info != null && info.getIshtml() == 1)
        {
            pushWebViewActivity(activity, cn.oa.android.app.component.util.Tools.getWebUrl(tmpNotify));
        } else
        {
            jumpModuleDetailActivity(activity, moduleId, objId, objidData);
        }

    }

    public static void exitApp(Activity activity)
    {
        exitApp(activity, false);
    }

    public static void exitApp(final Activity activity, final boolean isAutoLogin)
    {
        // Logout runs only from the positive button; the negative button has no listener.
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.exit_app))
                .setMessage(activity.getString(R.string.exit_confirm))
                .setPositiveButton(activity.getString(cn.oa.android.app.im.R.string.ok),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Logout(activity, isAutoLogin);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();

    }

    /**
     * Clears the upload API and marks the user offline before choosing the next screen, so the
     * login screen opened below starts from a signed-out state.
     */
    public static void Logout(Activity activity, boolean isAutoLogin)
    {
        LoginConfig.setUploadApi(activity, "");

        LoginConfig.setOnline(activity, false);

        // An empty or unknown login type falls to the last branch, where isAutoLogin is passed on
        // as goLogin's clearInput flag.
        String loginType = (String) SharedPreferencesUtils.getParam(activity, "login_type", "");
        if ("oauth_login".equals(loginType))
        {
            pushOAuthLoginActivity(activity);
        } else if ("cer_login".equals(loginType))
        {
            // Under "cer_login", flavor "2009" uses the certificate screen only when
            // CertificateTools reports SUCCESS, and "2006" checks for a local certificate file.
            // Any other flavor opens no login screen here, but the rest of the logout still runs.
            String ver = AppUtil.getProductFlavors("MY_APP_VER");
            if ("2009".equals(ver))
            {
                ResultCodes tag = CertificateTools.checkEnvironment(activity);
                if (tag.equals(ResultCodes.SUCCESS))
                {
                    goHnCerLogin(activity);
                } else
                {
                    goLogin(activity);
                }
            } else if ("2006".equals(ver))
            {
                goCerLogin(activity, LoginConfig.getAccount(activity));
            }
        } else
        {
            goLogin(activity, isAutoLogin);
        }

        // The IM session is stopped and logged out after navigation, and the kickout flag is reset
        // first, so the IM manager starts clean at the next login.
        Toast.makeText(activity, activity.getString(R.string.exit_ok), Toast.LENGTH_SHORT).show();
        IMService.actionStop(activity);
        IMLoginManager.getInstance().setKickout(false);
        IMLoginManager.getInstance().logOut();
        //用户退出
        AfinalClient.getInstance().loginOut(new HttpCallBack()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onSuccess(Object obj)
            {
                // The success object is cast to ResultInfo, so the client must deliver that type
                // for this callback.
                ResultInfo info = (ResultInfo) obj;
                Logger.getLogger().d("login-out#" + info.getMessage());
            }

            @Override
            public void onFailure(Throwable t)
            {
                Logger.getLogger().d("login-out#" + t.getMessage());
            }
        });
        // Auto-login is removed before the activity finishes, so the next launch does not sign in
        // again on its own.
        cancelLacation(activity);
        activity.finish();

        // Finishing this activity comes first, then FinishActivityEvent, then ExitAppEvent;
        // subscribers on the app event bus close the remaining screens and the app in that order.
        AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
        //退出应用
        AppContextBase.getInstance().getEventBus().post(new ExitAppEvent());
    }

    public static void cancelLacation(Activity activity)
    {
        // Auto-login is removed only when an account is stored; otherwise the method just logs and
        // leaves account data untouched.
        String account = LoginConfig.getAccount(activity);
        if (!TextUtils.isEmpty(account))
        {
            AccountModel.getInstance().removeAutoLogin(activity);
        } else
        {
            Log.i("chx", "account is empty");
        }
    }

    public static void pushAuthenticationTipsActivity(Activity activity, String url,
                                                      boolean isFromSplash)
    {
        Intent intent = getIntent(AUTHENTICATION_TIPS_ACTIVITY);
        intent.putExtra(URL_KEY2, url);
        intent.putExtra(IS_FROM_SPLASH_KEY, isFromSplash);
        pushActivity(activity, intent);
    }

    public static void pushAuthenticationTipsActivity(Activity activity, String url,
                                                      boolean isFromSplash, boolean web_set_title_bar)
    {
        Intent intent = getIntent(AUTHENTICATION_TIPS_ACTIVITY);
        intent.putExtra(URL_KEY2, url);
        intent.putExtra(IS_FROM_SPLASH_KEY, isFromSplash);
        // The title bar flag is sent as the string "show" or "hide", not a boolean, and
        // "web_view_x5" is always false in this overload.
        intent.putExtra("web_set_title_bar", web_set_title_bar ? "show" : "hide");
        intent.putExtra("web_view_x5", false);
        pushActivity(activity, intent);
    }


    /**
     * This overload sends a ComLoginInfo instead of a URL and sets no splash flag.
     */
    public static void pushAuthenticationTipsActivity(Activity activity, ComLoginInfo info)
    {
        Intent intent = getIntent(AUTHENTICATION_TIPS_ACTIVITY);
        intent.putExtra(COM_LOGIN_INFO_KEY, info);
        pushActivity(activity, intent);
    }

    public static void pushChooseAreaCodeActivity(Activity activity, int reqCode)
    {
        Intent intent = getIntent(AREA_CODE_ACTIVITY);
        pushActivityForResult(activity, intent, reqCode);
    }

    public static void pushVerificationSmsActivity(Activity activity, String userId, int areaCode
            , String phone)
    {
        Intent intent = getIntent(VERIFICATION_SMS_ACTIVITY);
        // These literal keys hold the same strings as PUSER_ID_KEY, AREA_CODE_KEY and
        // MOBILE_NUMBER_KEY.
        intent.putExtra("puserid", userId);
        intent.putExtra("areacode", areaCode);
        intent.putExtra("mobile_number", phone);
        pushActivity(activity, intent);
    }

    public static void pushMobileVerificationActivity(Activity activity)
    {
        Intent intent = getIntent(MOBILE_VERIFICATION_ACTIVITY);
        pushActivity(activity, intent);
    }

        /**
         * 找回密码
         *
         * @param activity activity
         * @param isPasswordFind is
         */
    public static void pushFindPwdActivity(final Activity activity, final Boolean isPasswordFind) {
        Intent intent = getIntent(FIND_PASSWORD_ACTIVITY);
        // The Boolean is unboxed, so null throws NullPointerException; true sends type 1 and false
        // sends 0.
        intent.putExtra("type", isPasswordFind ? 1 : 0);
        pushActivity(activity, intent);
    }

    /**
     * 密码修改
     *
     * @param activity activity
     */
    public static void pushModifyPasswordActivity(Activity activity, int type,
                                                  String verificationCode, String replenishValue
            , String phoneNumber, int requestCode)
    {
        Intent intent = getIntent(MODIFY_PASSWORD_ACTIVITY);
        intent.putExtra("type", type);
        intent.putExtra("verificationCode", verificationCode);
        // replenishValue is sent under the "timestamp" key, so the receiving screen reads it under
        // that name.
        intent.putExtra("timestamp", replenishValue);
        intent.putExtra("phoneNum", phoneNumber);
        pushActivityForResult(activity, intent, requestCode);
    }


    /**
     * 按部门查看同事
     *
     * @param activity activity
     */
    public static void pushColleagueByDepartActivity(Activity activity, int flag)
    {
        Intent intent = getIntent(COLLEAGUE_BY_DEPART_ACTIVITY2);
        intent.putExtra("flag", flag);
        pushActivity(activity, intent);
    }


    /**
     * 企业证书密码
     *
     * @param activity activity
     */
    public static void pushCertificatePasswordActivity(Activity activity)
    {
        Intent intent = getIntent(CERTIFICATE_PASSWORD_ACTIVITY);
        pushActivity(activity, intent);
    }

        /**
         * 个人设置
         *
         * @param activity activity
         */
    public static void pushPersonalSettingsActivity(FragmentActivity activity) {
        Intent intent = getIntent(PERSONAL_SETTINGS_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 报表详情界面
     *
     * @param activity activity
     */
    public static void pushReportDetailActivity(Activity activity, long objId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("reportid", objId);
        bundle.putInt("action", 1);
        // Each detail helper builds a module-specific bundle and passes -1 as the request code;
        // only pushNewsDetailActivity forwards the caller's code.
        pushModuleDetailActivity(activity, AppModule.ModuleCode.REPORT, bundle, -1);
    }

    /**
     * 计划详情界面
     *
     * @param activity activity
     */
    public static void pushPlanDetailActivity(Activity activity, long objId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("planid", objId);
        bundle.putInt("action", 1);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.PLAN, bundle, -1);
    }

    /**
     * 活动详情界面
     *
     * @param activity activity
     */
    public static void pushActiveDetailActivity(Activity activity, long objId)
    {
        Bundle bundle = new Bundle();
        // The activity id key is "ActiveID", with capitals, unlike the lower-case keys of the
        // other modules.
        bundle.putLong("ActiveID", objId);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.ACTIVE, bundle, -1);
    }

    /**
     * 签报列表
     */
    public static void pushCasesActivity(Activity activity)
    {
        Intent intent = getIntent(CASES_HOME_ACTION);
        pushActivity(activity, intent);
    }

    /**
     * 签报详情界面
     *
     * @param activity activity
     */
    public static void pushCasesDetailActivity(Activity activity, long objId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("id", objId);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.CASES, bundle, -1);
    }

    /**
     * 新闻列表
     */
    public static void pushNewsActivity(Activity activity)
    {
        // The news list is opened by the literal screen name ending in ".ui.Home", not through
        // NEWS_HOME_ACTION.
        Intent intent = getIntent("cn.oa.android.app.news.ui.Home");
        pushActivity(activity, intent);
    }

    /**
     * 公告详情界面
     *
     * @param activity activity
     */
    public static void pushNewsDetailActivity(Activity activity, long objId, int requestCode)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("newsid", objId);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.NOTICE, bundle, requestCode);
    }

    /**
     * 拜访详情界面
     *
     * @param activity activity
     */
    public static void pushVisitDetailActivity(Activity activity, int objId, Boolean fromDetail)
    {
        Bundle bundle = new Bundle();
        // The visit id is an int, unlike the long ids of the other modules, and fromDetail is
        // unboxed: true sends visitType 0, false sends 1, and null throws NullPointerException.
        bundle.putInt("visitId", objId);
        bundle.putInt("visitType", fromDetail ? 0 : 1);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.VISIT, bundle, -1);
    }

    /**
     * 会议详情界面
     *
     * @param activity activity
     */
    public static void pushMeetingDetailActivity(Activity activity, long objId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("id", objId);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.MEETING, bundle, -1);
    }

    /**
     * 任务详情界面
     *
     * @param activity activity
     */
    public static void pushTaskDetailActivity(Activity activity, long objId, int page)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("taskid", objId);
        // page is passed to the task detail screen together with the id under "taskid".
        bundle.putInt("page", page);
        pushModuleDetailActivity(activity, AppModule.ModuleCode.TASK, bundle, -1);
    }


    /**
     * 图片裁剪页面
     */
    public static void pushClipActivity(Activity activity, String mPicPath, int cropedPicRequestCode)
    {
        Intent intent = getIntent(CLIP_ACTIVITY);
        // The image path goes under "path", and the crop result returns to the caller with
        // cropedPicRequestCode.
        intent.putExtra("path", mPicPath);
        pushActivityForResult(activity, intent, cropedPicRequestCode);
    }

    /**
     * 跳到忘记密码页面
     *
     * @param activity activity
     */
    public static void pushPasswordActivity(Activity activity)
    {
        Intent intent = getIntent(PASSWORD_ACTIVITY);
        pushActivity(activity, intent);
    }

    /**
     * 修改手势页面
     */
    public static void pushModifyPatternActivity(Activity activity, boolean isModity, int requestCode)
    {
        Intent intent = getIntent(MODIFY_PATTERN_ACTIVITY);
        // The flag under MODIFY_PATTERN_KEY tells the pattern screen whether it is changing an
        // existing pattern.
        intent.putExtra(MODIFY_PATTERN_KEY, isModity);
        pushActivityForResult(activity, intent, requestCode);
    }

        /**
         * 用户设置签名
         *
         * @param activity activity
         */
    public static void pushSignatureActivity(Activity activity) {
        Intent intent = getIntent(SIGNATURE_ACTIVITY);
        pushActivity(activity, intent);
    }

    public static void pushSpeechActivity(Activity activity)
    {
        Intent intent = getIntent(SPEECH_HOME_ACTION);
        pushActivity(activity, intent);
    }

    public static void pushInvestWebviewActivity(Activity activity, String url, boolean web_title, boolean cookies)
    {
        Intent intent = getIntent(INVEST_WEB_VIEW_ACTIVITY);
        intent.putExtra(URL_KEY2, url);
        // These flags go as booleans, unlike the "show"/"hide" string used by
        // pushAuthenticationTipsActivity.
        intent.putExtra("web_title", web_title);
        intent.putExtra("cookies", cookies);
        pushActivity(activity, intent);
    }

    /**
     * 今日详情界面
     *
     * @param activity activity
     */
    public static void pushTodayDetailActivity(Activity activity, long selectDate)
    {
        Intent intent = getIntent(TODAY_DETAIL_ACTIVITY);
        // selectDate is passed as a long under "selectDate".
        intent.putExtra("selectDate", selectDate);
        pushActivity(activity, intent);

    }

        /**
         * 跳转到升级页面
         *
         * @param activity          activity
         */
    public static void pushUpdateActivity(Activity activity) {
        // This overload sends neither UPGRADE_INFO_KEY nor IS_FROM_SPLASH_KEY, so the upgrade
        // screen gets no update result or splash flag.
        Intent intent = getIntent(UPGRADE_ACTIVITY);
        pushActivity(activity, intent);
    }

    public static void pushFeedBackActivity(Activity activity)
    {
        Intent feedBackIntent = getIntent(FEED_BACK_ACTIVITY);
        pushActivity(activity, feedBackIntent);
    }

        /**
         * 进入OAuth登录
         *
         * @param activity activity
         */
    public static void pushOAuthLoginActivity(Activity activity) {
        Intent intent = getIntent(OAUTH_LOGIN_ACTIVITY);
        pushActivity(activity, intent);

    }

    /**
     * Builds the same module detail Intent as jumpModuleDetailActivity but returns it unlaunched,
     * without objid_data and without NEW_TASK, so the caller must add flags as needed; the int
     * module code widens to long.
     */
    public static Intent getNotificationIntent(int moduleCode, long objId)
    {
        long moduleId = moduleCode;
        // A module whose package name is "p" gives the action "p.ui.Detail".
        String action = AppModule.ModuleCode.valueOf(moduleId).packageName()
                + DETAIL_SUFFIX;
        Bundle arguments = new Bundle();
        arguments.putLong("objid", objId);
        arguments.putLong("moduleid", moduleId);
        arguments.putString("fromdraft", "notIsFromdraft");
        Intent intent = getIntent(action);
        intent.putExtras(arguments);
        return intent;
    }

    public static void jumpModuleDetailActivity(Context context, long moduleCode, long objId, String objidData)
    {
        // The module code selects the ModuleCode whose package name plus DETAIL_SUFFIX becomes
        // the action.
        long moduleId = moduleCode;
        // ModuleCode.valueOf is called once here and reused for both the log line and the action.
        AppModule.ModuleCode code = AppModule.ModuleCode.valueOf(moduleId);
        Log.i("chx", " moduleCode = " + moduleCode + " module packageName = " + code.packageName() + DETAIL_SUFFIX + " and"
                + " objid = " + objId);
        String action = code.packageName()
                + DETAIL_SUFFIX;
        Bundle arguments = new Bundle();
        arguments.putLong("objid", objId);
        arguments.putLong("moduleid", moduleId);
        arguments.putString("fromdraft", "notIsFromdraft");
        // objid_data may be an empty string, as goReferTo passes "" when the notification has no
        // such field.
        arguments.putString("objid_data", objidData);
        Intent intent = getIntent(action);
        intent.putExtras(arguments);
        // NEW_TASK lets this start from any Context, such as a service or the application. The
        // extras carry objid, moduleid, objid_data and the fixed "notIsFromdraft" marker.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void pushOfficialAnnouncementActivity(Activity activity, Intent intent)
    {
        // With a null Intent a new one is created. In both cases the action is overwritten with
        // the announcement name and the default category is added, so a caller's Intent keeps its
        // extras but is changed in place.
        if (intent == null)
        {
            intent = getIntent(OFFICIAL_ANNOUNCEMENT_ACTIVITY);
        }

        intent.setAction(OFFICIAL_ANNOUNCEMENT_ACTIVITY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        pushActivity(activity, intent);
    }

    /**
     * Screen names and extra keys for the login flows; the methods above read them as
     * UIHelper.Login constants without creating a Login instance.
     */
    public class Login extends Base
    {
        public static final String LOGIN_ACTIVITY = "cn.oa.android.app.Login";
        public static final String GAY_LOGIN_ACTIVITY = "cn.oa.android.app.ui.user.GayLogin";
        public static final String CERTIFICATE_LOGIN_ACTIVITY = "cn.oa.android.app.ui.user.CertificateLogin";
        public static final String ABK_LOGIN_ACTIVITY = "cn.oa.android.app.ui.user.AbkLogin";
        /**
         * Opened by goAbkSelEntActivity, which sends the enterprise list under ENT_LIST_KEY.
         */
        public static final String ABK_SEL_ENT_ACTIVITY = "cn.oa.android.app.ui.user.AbkSelEnt";

        public static final String USER_ID_KEY = "userid";

        public static final String ENT_ID_KEY = "entid";

        public static final String FROM_LOGIN_KEY = "fromlogin";

        /**
         * goLogin writes its clearInput flag under this key only for the native login screens.
         */
        public static final String CLEAR_INPUT_KEY = "clear_input";

        public static final String ENT_LIST_KEY = "ent_list";

        public static final String GOTO_KEY = "goto";    //之前的页面

        public static final String NOTE_KEY = "note";
    }

    /**
     * Holds the unread-count key names used by the IM parts of the app.
     */
    public class Im extends Base
    {
        public static final String UNREAD = "unread";
        public static final String IM_UNREAD_PREFS = "im_unread_sp";
    }
}
